/*
 * Holds a Gson-parsed page of posts, with the posts under source plus optional drafts and subpage
 * lists. It is Serializable, and so are its Subpage entries.
 */
package com.fennovel.android.api.bootstrap_whitelabel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.data.RebelBlocObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBootstrapResponse
  implements Serializable
{
  private static final long serialVersionUID = 3472245622234991L;
  @Expose
  @SerializedName("drafts")
  private List<RebelBlocObject> draftList;
  @Expose
  @SerializedName("subpages")
  private ArrayList<Subpage> subpageList;
  @Expose
  @SerializedName("source")
  private List<RebelBlocObject> sourceList;
  
  /**
   * Copies only the source list reference, so both objects share that list, and drafts and
   * subpages stay null; a null source comes through as a new empty list from the getter.
   */
  public GetBootstrapResponse(GetBootstrapResponse response)
  {
    this.sourceList = response.getSourceList();
  }
  
  public List<RebelBlocObject> getDraftList()
  {
    return this.draftList;
  }
  
  public ArrayList<Subpage> getSubpageList()
  {
    return this.subpageList;
  }
  
  /**
   * Never returns null, but when source is missing each call returns a fresh empty list, so items
   * added to it are not kept.
   */
  public List<RebelBlocObject> getSourceList()
  {
    if (this.sourceList == null) {
      return new ArrayList<RebelBlocObject>();
    }
    return this.sourceList;
  }
  
  public void setDraftList(List<RebelBlocObject> draftList)
  {
    this.draftList = draftList;
  }
  
  public void setSourceList(List<RebelBlocObject> sourceList)
  {
    this.sourceList = sourceList;
  }
  
  public static class Subpage
    implements Serializable
  {
    private static final long serialVersionUID = -4400127866937763227L;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    public boolean isPublic;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    public String url;
    
    /**
     * Two subpages are equal when both id and url match; title and isPublic are ignored.
     */
    public boolean equals(Object other)
    {
      boolean result = false;
      if ((other instanceof Subpage))
      {
        if (this.id == ((Subpage)other).id)
        {
          if (this.url.equals(((Subpage)other).url)) {
            result = true;
          }
        }
      }
      return result;
    }
  }
}
