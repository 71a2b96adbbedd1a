/*
 * Body for the email-blast PUT; with no SerializedName, the field names themselves are the JSON
 * keys.
 */
package com.fennovel.android.api.send_alert;

public class EmailBlastRequest {
    final long post_id;
    final int site_id;
    final String subject;
    final int send_automatically;

    /**
     * Parameters run siteId then postId, the reverse of the field order, so callers must not swap
     * them.
     */
    public EmailBlastRequest(int siteId, long postId, String subject, int sendAutomatically) {
        this.post_id = postId;
        this.site_id = siteId;
        this.subject = subject;
        this.send_automatically = sendAutomatically;
    }
}
