/*
 * Holds one post record as received from JSON through Gson, using the @Expose and @SerializedName
 * fields, and lets it travel between Android components through Parcel as well as plain Java
 * serialization. The Parcel constructor and writeToParcel are a pair that must read and write the
 * same fields in the same order. In that stream, booleans are single bytes, author_id is a length
 * followed by a byte array, and the four maps travel as Bundles. Setters for headline, twitter
 * headline, body, description and brief strip line breaks and turn null into an empty string.
 * Display helpers pick between fallbacks: headline or cleaned twitter headline, author or user
 * name, and original, video or post URL. The nested Slide, AuthorPost, Likes and CallToActions
 * types each write their own Parcel layout.
 */
package com.fennovel.android.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fennovel.android.R;
import com.fennovel.android.api.images.ImageCrop;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.util.Utils;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RebelBlocObject implements Parcelable,Serializable {

	/**
	 * Fixed version number for Java serialization. Changing it makes instances serialized under
	 * the old number unreadable.
	 */
	private static final long serialVersionUID = 5472895487955122L;

  public static final String TYPE_PAGE = "page";
  public static final String TYPE_VIDEO = "video";
  public static final String TYPE_IMAGE = "image";
  /**
   * Bundle key under which Likes stores its sites map when it is parcelled.
   */
  private static final String KEY_SITES = "sites";

  @Expose
  int provider_id;
  @Expose
  int splash_height;
  @Expose
  String basename;
  @Expose
  int site_id;
  @Expose
  String author_name;
  @Expose
  String user_name;
  @Expose
  String user_avatar;
  @Expose
  String favicon;
  /**
   * Boxed id. equals compares objects through it, and writeToParcel unboxes it with writeLong.
   */
  @Expose
  Long id;
  private String author_retweeted_screen_name;
  @Expose
  int size;
  @Expose
  String provider_post_id;
  private int thumb_height;
  @Expose
  int user_id;
  @Expose
  private String original_url;
  @Expose
  String video;
  @Expose
  @SerializedName("headline")
  String headline;
  @Expose
  String twitter_headline;
  @Expose
  @SerializedName("image300x")
  String image300x;
  @Expose
  String image980x;
  @Expose
  String post_url;
  @Expose
  int width;
  @Expose
  String type;
  @Expose
  String image;
  @Expose
  String body;
  @Expose
  int[] subpages;
  @Expose
  String[] tags;
  @Expose
  String image_size;
  @Expose
  String author_screen_name;
  @Expose
  private int height;
  @Expose
  int created_ts;
  @Expose
  int direct_links_out;
  @Expose
  String author_avatar;
  @Expose
  int updated_ts;
  private String author_retweeted_name;
  /**
   * Starts at zero so writeToParcel can call toByteArray on a freshly built object. Zero encodes
   * as the one-byte array {0}.
   */
  @Expose
  BigInteger author_id = BigInteger.ZERO;
  @Expose
  String image35x35;
  private int order;
  @Expose
  String splash_video;
  private ArrayList<Slide> slideshow = new ArrayList<Slide>();
  private boolean is_manual_splash;
  private boolean is_published_by = false;
  private String site_name;
  private String site_title;
  /**
   * Kept as JSON text, not as a JSONObject. getOrigJsonObject parses it again on each call, so
   * edits to a returned object never reach this field.
   */
  @Expose
  private String origJsonObject;
  @Expose
  String description;
  @Expose
  String brief;
  /**
   * Tri-state flag. While it holds the -1 sentinel, isFrozen() and setFrozen use the boolean
   * isFrozen below; a value of 0 or 1 takes over from it.
   */
  private int is_frozen = -1;
  private boolean isFrozen = false;
  @Expose
  public Likes likes;
  private boolean isLiked = false;
  private boolean isReposted = false;
  private int like_count = 0;
  private int repost_count = 0;
  private int restickedSiteId = 0;
  private String restickedSiteTitle = "";
  private String restickedSiteLink = "";
  private String restickedSiteLogo = "";
  private String restickedSiteName = "";
  /**
   * Also consulted by getVisibleHeadline: an edited post never falls back to the twitter headline.
   */
  @Expose @SerializedName("is_edited")	
  boolean isEdited = false;
  @Expose @SerializedName("has_more")	
  boolean hasMore = false;
  @Expose @SerializedName("original_user_subsite_id")
  private String original_user_subsite_id;
  @Expose @SerializedName("raw_share_url")
  private String rawShareUrl;
  @Expose @SerializedName("has_shortcodes")	
  boolean hasShortcode = false;

  /**
   * These tables are Hashtables, which reject null keys and null values. A put or add call with
   * null therefore throws NullPointerException.
   */
  @Expose @SerializedName("shortcodes_ids")
  private Hashtable<String, String> shortcodesIds;
  @Expose
  private Hashtable<String, String> shortcodes;
  @Expose @SerializedName("shortcode_embeds")
  private Hashtable<String, ShortcodeEmbed> shortcodeEmbeds ;
  /**
   * LinkedHashMap keeps insertion order while the object stays in memory.
   */
  @Expose
  private LinkedHashMap<String,ImageCrop> manual_image_crops;

  @Expose @SerializedName("post_was_edited")
  private boolean postWasEdited;
  
  @Expose @SerializedName("is_user_site_owner")
  private boolean isUserSiteOwner;

  @Expose @SerializedName("iframe_height")
  private String iframeHeight;
  
  @Expose @SerializedName("publish_after_edit")
  private boolean publishAfterEdit;

  @Expose	@SerializedName("stage")
  private int stage;

  @Expose	@SerializedName("original_user_subsite")
  AuthorPost originalUserSubsite;

  @Expose	@SerializedName("photo_credit")
  private String photoCredit;

  @Expose	@SerializedName("image450x450")
  String image450x450;

  @Expose
  private String shortenUrl;

  @Expose	@SerializedName("has_cta")
  private boolean hasCta;

  @Expose
  private CallToActions ctas;
  
  
	/**
	 * Parses the stored string id. Null, "12a" or " 12" all fall into the catch and yield 0, while
	 * "42" yields 42.
	 */
	public int getOriginal_user_subsite_id() {
	  int id = 0;
	  try{
		  id = Integer.valueOf(original_user_subsite_id);
	  }catch(NumberFormatException e){
		  //do nothing
	  }
	  return id;
  }

  public String getRawShareUrl() {
    return rawShareUrl;
}

public void setRawShareUrl(String rawShareUrl) {
    this.rawShareUrl = rawShareUrl;
}

  /**
   * Creates empty collections so the add methods can put into them without null checks. The Parcel
   * constructor rebuilds the same collections itself.
   */
  public RebelBlocObject() {
    slideshow = new ArrayList<Slide>();
    shortcodes = new Hashtable<String, String>();
    shortcodesIds = new Hashtable<String, String>();
    shortcodeEmbeds = new Hashtable<String, ShortcodeEmbed>();
    manual_image_crops = new LinkedHashMap<String,ImageCrop>();
  }

  /**
   * Static helper that builds a Slide from a full-size URL and a 210x URL.
   */
  public static Slide setNewSlide(String slide, String slide210x) {
    return new Slide(slide, slide210x);
  }


  public static final Parcelable.Creator<RebelBlocObject> CREATOR =
      new RebelBlocObjectCreator();


  /**
   * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering a
   * field on one side without the other shifts every later read.
   */
  RebelBlocObject(Parcel pIn) {

    slideshow = new ArrayList<Slide>();

    // Strings may be null: readString returns null wherever writeString wrote null.
    provider_id = pIn.readInt();
    splash_height = pIn.readInt();
    basename = pIn.readString();
    site_id = pIn.readInt();
    author_name = pIn.readString();
    user_name = pIn.readString();
    user_avatar = pIn.readString();
    favicon = pIn.readString();
    // Paired with writeLong(id), so id always comes back non-null here.
    id = pIn.readLong();
    author_retweeted_screen_name = pIn.readString();
    size = pIn.readInt();
    provider_post_id = pIn.readString();
    thumb_height = pIn.readInt();
    user_id = pIn.readInt();
    original_url = pIn.readString();
    video = pIn.readString();
    headline = pIn.readString();
    twitter_headline = pIn.readString();
    image300x = pIn.readString();
    image980x = pIn.readString();
    post_url = pIn.readString();
    width = pIn.readInt();
    type = pIn.readString();
    image = pIn.readString();
    body = pIn.readString();
    subpages = pIn.createIntArray();
    tags = pIn.createStringArray();
    image_size = pIn.readString();
    author_screen_name = pIn.readString();
    height = pIn.readInt();
    created_ts = pIn.readInt();
    direct_links_out = pIn.readInt();
    author_avatar = pIn.readString();
    updated_ts = pIn.readInt();
    author_retweeted_name = pIn.readString();
    // author_id arrives as a length followed by the byte array. The buffer is sized from that
    // length because readByteArray needs a buffer of exactly the written size. Example: 255 is
    // written as length 2 with bytes {0x00, 0xFF}.
    byte[] buf = new byte[pIn.readInt()];
    pIn.readByteArray(buf);
    // BigInteger(byte[]) reads the same big-endian two's-complement form that toByteArray
    // produced, so 255 comes back as 255.
    author_id = new BigInteger(buf);
    image35x35 = pIn.readString();
    order = pIn.readInt();
    splash_video = pIn.readString();
    // Appends into slideshow, which was created at the top of this constructor.
    pIn.readTypedList(this.slideshow, Slide.CREATOR);
    // Each boolean is one byte: only 1 reads as true, and any other value reads as false.
    isFrozen = pIn.readByte() == 1;
    isEdited = pIn.readByte() == 1;
    origJsonObject = pIn.readString();
    description = pIn.readString();
    brief = pIn.readString();
    hasMore = pIn.readByte() == 1;
    // Passes AuthorPost's class loader so the parcelled object can be rebuilt. A null written by
    // writeParcelable reads back as null.
    originalUserSubsite = pIn.readParcelable(AuthorPost.class.getClassLoader());
    original_user_subsite_id = pIn.readString();
    rawShareUrl = pIn.readString();
    hasShortcode = pIn.readByte() == 1;
    postWasEdited = pIn.readByte() == 1;
    isUserSiteOwner = pIn.readByte() == 1;
    iframeHeight = pIn.readString();
    publishAfterEdit = pIn.readByte() == 1;
    stage = pIn.readInt();
    
    // Both string maps come from Bundles written by getShortcodesBundle, ids first and then
    // shortcodes, matching writeToParcel.
    shortcodesIds = new Hashtable<String, String>();
    setShortcodesBundle(pIn.readBundle(), this.shortcodesIds);
    shortcodes = new Hashtable<String, String>();
    setShortcodesBundle(pIn.readBundle(), this.shortcodes);
    
    shortcodeEmbeds = new Hashtable<String, ShortcodeEmbed>();
    // ShortcodeEmbed's class loader must be supplied before getParcelable can unmarshal these
    // entries.
    Bundle bundle = pIn.readBundle(ShortcodeEmbed.class.getClassLoader());
    for(String key : bundle.keySet()){
    	ShortcodeEmbed embed = bundle.getParcelable(key);
    	this.shortcodeEmbeds.put(key, embed);
    }
    
    // The rebuilt map receives entries in the Bundle's key-set order, and Bundle does not tie that
    // order to the insertion order of the map that was written.
    manual_image_crops = new LinkedHashMap<String,ImageCrop>();
    Bundle bundle2 = pIn.readBundle(ImageCrop.class.getClassLoader());
    for(String key : bundle2.keySet()){
    	ImageCrop ic = bundle2.getParcelable(key);
    	this.manual_image_crops.put(key, ic);
    }
    
    photoCredit = pIn.readString();
    
    // Last value in the stream. It is read after photoCredit to mirror writeToParcel.
    hasCta = (pIn.readByte() == 1);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel out, int arg1) {
    // The write order here defines the stream layout that the Parcel constructor reads.
    // is_manual_splash, is_published_by, site_name, site_title, is_frozen, the like and repost
    // state, the resticked-site fields, likes, ctas, shortenUrl and image450x450 are not written,
    // so a parcelled copy comes back with their defaults.
    out.writeInt(provider_id);
    out.writeInt(splash_height);
    out.writeString(basename);
    out.writeInt(site_id);
    out.writeString(author_name);
    out.writeString(user_name);
    out.writeString(user_avatar);
    out.writeString(favicon);
    // writeLong unboxes id, so id must be set before the object is parcelled.
    out.writeLong(id);
    out.writeString(author_retweeted_screen_name);
    out.writeInt(size);
    out.writeString(provider_post_id);
    out.writeInt(thumb_height);
    out.writeInt(user_id);
    out.writeString(original_url);
    out.writeString(video);
    out.writeString(headline);
    out.writeString(twitter_headline);
    out.writeString(image300x);
    out.writeString(image980x);
    out.writeString(post_url);
    out.writeInt(width);
    out.writeString(type);
    out.writeString(image);
    out.writeString(body);
    // writeIntArray and writeStringArray accept null, and the matching create calls return null,
    // so unset arrays round-trip as null.
    out.writeIntArray(subpages);
    out.writeStringArray(tags);
    out.writeString(image_size);
    out.writeString(author_screen_name);
    out.writeInt(height);
    out.writeInt(created_ts);
    out.writeInt(direct_links_out);
    out.writeString(author_avatar);
    out.writeInt(updated_ts);
    out.writeString(author_retweeted_name);
    // The length goes first so the reader can size its buffer, then the bytes follow. Both
    // toByteArray calls return the same content; zero is written as length 1 followed by {0}.
    out.writeInt(author_id.toByteArray().length);
    out.writeByteArray(author_id.toByteArray());
    out.writeString(image35x35);
    out.writeInt(order);
    out.writeString(splash_video);
    out.writeTypedList(slideshow);
    // true becomes 1 and false becomes 0, the only byte the reader treats as true being 1.
    out.writeByte((byte) (isFrozen ? 1 : 0));
    out.writeByte((byte) (isEdited ? 1 : 0));
    out.writeString(origJsonObject);
    out.writeString(description);
    out.writeString(brief);
    out.writeByte((byte) (hasMore ? 1 : 0));
    // The flags in arg1 are passed on to the nested AuthorPost unchanged.
    out.writeParcelable(originalUserSubsite, arg1);
    out.writeString(original_user_subsite_id);
    out.writeString(rawShareUrl);
    out.writeByte((byte) (hasShortcode ? 1 : 0));
    out.writeByte((byte) (postWasEdited ? 1 : 0));
    out.writeByte((byte) (isUserSiteOwner ? 1 : 0));
    out.writeString(iframeHeight);
    out.writeByte((byte) (publishAfterEdit ? 1 : 0));
    out.writeInt(stage);
    
    // Each map becomes one Bundle, in the fixed order ids, shortcodes, embeds, crops. The
    // constructor reads them back in that same order.
    out.writeBundle(getShortcodesBundle(shortcodesIds));
    out.writeBundle(getShortcodesBundle(shortcodes));
    
    Bundle bundle = new Bundle();
    // Hashtable enumeration order is unspecified. Entries are read back by key, so their order
    // inside the Bundle does not affect the rebuilt table.
    Enumeration<String> keys = shortcodeEmbeds.keys();
    while (keys.hasMoreElements()) {
    	String key = keys.nextElement();
    	ShortcodeEmbed embed = shortcodeEmbeds.get(key);
    	bundle.putParcelable(key, embed);
    }
    out.writeBundle(bundle);
    Bundle bundle2 = new Bundle();
    for(String key : manual_image_crops.keySet()){
    	ImageCrop ic = manual_image_crops.get(key);
    	bundle2.putParcelable(key, ic);
    }
    out.writeBundle(bundle2);
    
    // photoCredit and then hasCta end the stream.
    out.writeString(photoCredit);
    
    out.writeByte((byte) (hasCta ? 1 : 0));
  }

  /**
   * Get provider_id
   *
   * @return the provider_id
   */
  public int getProvider_id() {
    return provider_id;
  }

  /**
   * Set Provider_id
   *
   * @param provider_id the provider_id to set
   */
  public void setProvider_id(int provider_id) {
    this.provider_id = provider_id;
  }

  /**
   * Get splash_height
   *
   * @return the splash_height
   */
  public int getSplash_height() {
    return splash_height;
  }

  /**
   * Set splash_height
   *
   * @param splash_height the splash_height to set
   */
  public void setSplash_height(int splash_height) {
    this.splash_height = splash_height;
  }

  /**
   * Get basename
   *
   * @return the basename
   */
  public String getBasename() {
    return basename;
  }

  /**
   * Set basename
   *
   * @param basename the basename to set
   */
  public void setBasename(String basename) {
    this.basename = basename;
  }

  /**
   * Get site_id
   *
   * @return the site_id
   */
  public int getSite_id() {
    return site_id;
  }

  /**
   * Set site_id
   *
   * @param site_id the site_id to set
   */
  public void setSite_id(int site_id) {
    this.site_id = site_id;
  }

  /**
   * Get author_name
   *
   * @return the author_name
   */
  public String getAuthor_name() {
    return author_name;
  }

  /**
   * Set author_name
   *
   * @param author_name the author_name to set
   */
  public void setAuthor_name(String author_name) {
    this.author_name = author_name;
  }

  /**
   * Get user_name
   *
   * @return the user_name
   */
  public String getUser_name() {
    return user_name;
  }

  /**
   * Set user_name
   *
   * @param user_name the user_name to set
   */
  public void setUser_name(String user_name) {
    this.user_name = user_name;
  }

  /**
   * Get user_avatar
   *
   * @return the user_avatar
   */
  public String getUser_avatar() {
    return user_avatar;
  }

  /**
   * Set user_avatar
   *
   * @param user_avatar the user_avatar to set
   */
  public void setUser_avatar(String user_avatar) {
    this.user_avatar = user_avatar;
  }

  /**
   * Get favicon
   *
   * @return the favicon
   */
  public String getFavicon() {
    return favicon;
  }

  /**
   * Set favicon
   *
   * @param favicon the favicon to set
   */
  public void setFavicon(String favicon) {
    this.favicon = favicon;
  }

  /**
   * Get id
   *
   * @return the id
   */
  public Long getId() {
    return id;
  }

  /**
   * Set id
   *
   * @param id the id to set
   */
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Get author_retweeted_screen_name
   *
   * @return the author_retweeted_screen_name
   */
  public String getAuthor_retweeted_screen_name() {
    return author_retweeted_screen_name;
  }

  /**
   * Set author_retweeted_screen_name
   *
   * @param author_retweeted_screen_name the author_retweeted_screen_name to set
   */
  public void setAuthor_retweeted_screen_name(String author_retweeted_screen_name) {
    this.author_retweeted_screen_name = author_retweeted_screen_name;
  }

  /**
   * Get size
   *
   * @return the size
   */
  public int getSize() {
    return size;
  }

  /**
   * Set size
   *
   * @param size the size to set
   */
  public void setSize(int size) {
    this.size = size;
  }

  /**
   * Get provider_post_id
   *
   * @return the provider_post_id
   */
  public String getProvider_post_id() {
    return provider_post_id;
  }

  /**
   * Set provider_post_id
   *
   * @param provider_post_id the provider_post_id to set
   */
  public void setProvider_post_id(String provider_post_id) {
    this.provider_post_id = provider_post_id;
  }

  /**
   * Get thumb_height
   *
   * @return the thumb_height
   */
  public int getThumb_height() {
    return thumb_height;
  }

  /**
   * Set thumb_height
   *
   * @param thumb_height the thumb_height to set
   */
  public void setThumb_height(int thumb_height) {
    this.thumb_height = thumb_height;
  }

  /**
   * Get user_id
   *
   * @return the user_id
   */
  public int getUser_id() {
    return user_id;
  }

  /**
   * Set user_id
   *
   * @param user_id the user_id to set
   */
  public void setUser_id(int user_id) {
    this.user_id = user_id;
  }

  /**
   * Get original_url
   *
   * @return the original_url
   */
  public String getOriginal_url() {
    return original_url;
  }

  /**
   * Set original_url
   *
   * @param original_url the original_url to set
   */
  public void setOriginal_url(String original_url) {
    this.original_url = original_url;
  }

  /**
   * Get headline
   *
   * @return the headline
   */
  public String getHeadline() {
    return headline;
  }

  /**
   * Set headline
   *
   * @param headline the headline to set
   */
  public void setHeadline(String headline) {

    // Removes every CR and LF without inserting a space, so "Line one\r\nLine two" becomes "Line
    // oneLine two". Null is stored as "" rather than null.
    this.headline = headline != null
        ? headline.replaceAll("(\\r|\\n)", "")
        : "";
  }

  /**
   * Get twitter headline
   *
   * @return post's twitter headline
   */
  public String getTwitterHeadline() {
    return twitter_headline;
  }

  /**
   * Get cleaned up version of twitter headline
   *
   * @return post's twitter headline
   */
  @SuppressWarnings("deprecation")
public String getTwitterHeadlineClean() {
    // Html.fromHtml drops markup and decodes entities, so "a &amp; <b>b</b>" becomes "a & b". Null
    // gives "".
    return twitter_headline != null
        ? Html.fromHtml(twitter_headline).toString()
        : "";
  }

  /**
   * Set twitter headline
   *
   * @param twitter_headline - post's twitter headline
   */
  public void setTwitterHeadline(String twitter_headline) {

    // Same stripping rule as setHeadline. getTwitterHeadlineClean later strips markup from the
    // stored text.
    this.twitter_headline = twitter_headline != null
        ? twitter_headline.replaceAll("(\\r|\\n)", "")
        : "";
  }

  /**
   * Get image300x
   *
   * @return the image300x
   */
  public String getImage300x() {
    return image300x;
  }

  /**
   * Set image300x
   *
   * @param image300x the image300x to set
   */
  public void setImage300x(String image300x) {
    this.image300x = image300x;
  }

  /**
   * Get image980x
   *
   * @return the image980x
   */
  public String getImage980x() {
    return image980x;
  }

  /**
   * Set image980x
   *
   * @param image980x the image980x to set
   */
  public void setImage980x(String image980x) {
    this.image980x = image980x;
  }

  /**
   * Returns url of big image.
   *
   * @param large - true to select the largest image, otherwise - small one.
   * @return
   */
  public String getBigImage(Boolean large) {
    // image980x is chosen only when large is true and the URL is neither null nor empty; otherwise
    // the result is image300x, which may itself be null. large is unboxed, so passing null throws
    // NullPointerException.
    if (large && image980x != null && !image980x.equals("")) {
      return image980x;
    } else {
      return image300x;
    }
  }

  /**
   * Get post_url
   *
   * @return the post_url
   */
  public String getPost_url() {
    return post_url;
  }

  /**
   * Set post_url
   *
   * @param post_url the post_url to set
   */
  public void setPost_url(String post_url) {
    this.post_url = post_url;
  }

  /**
   * Get width
   *
   * @return the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Set width
   *
   * @param width the width to set
   */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * Get type
   *
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * Set type
   *
   * @param type the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Get image
   *
   * @return the image
   */
  public String getImage() {
    return image;
  }

  /**
   * Set image
   *
   * @param image the image to set
   */
  public void setImage(String image) {
    this.image = image;
  }

  /**
   * Get body
   *
   * @return the body
   */
  public String getBody() {
    return body;
  }

  /**
   * Set body
   *
   * @param body the body to set
   */
  public void setBody(String body) {
    // Same line-break stripping as setHeadline, so a body of "\n" is stored as the empty string.
    this.body = body != null ? body.replaceAll("(\\r|\\n)", "") : "";
  }

  /**
   * Get description
   *
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * Set description
   *
   * @param description the description to set
   */
  public void setDescription(String description) {
    // Strips CR and LF and maps null to "", as for headline.
    this.description = description != null ? description.replaceAll("(\\r|\\n)", "") : "";
  }

  /**
   * Get brief
   *
   * @return the brief
   */
  public String getBrief() {
    return brief;
  }

  /**
   * Set brief
   *
   * @param brief the brief to set
   */
  public void setBrief(String brief) {
    // Strips CR and LF and maps null to "", as for headline.
    this.brief = brief != null ? brief.replaceAll("(\\r|\\n)", "") : "";
  }

  /**
   * Get subpages
   *
   * @return the subpages
   */
  public int[] getSubpages() {
    return subpages;
  }

  /**
   * Set subpages
   *
   * @param subpages the subpages to set
   */
  public void setSubpages(int[] subpages) {
    this.subpages = subpages;
  }

  /**
   * Get tags
   *
   * @return the tags
   */
  public String[] getTags() {
    return tags;
  }

  /**
   * Set tags
   *
   * @param tags the tags to set
   */
  public void setTags(String[] tags) {
    this.tags = tags;
  }

  /**
   * Get image_size
   *
   * @return the image_size
   */
  public String getImage_size() {
    return image_size;
  }

  /**
   * Set image_size
   *
   * @param image_size the image_size to set
   */
  public void setImage_size(String image_size) {
    this.image_size = image_size;
  }

  /**
   * Get author_screen_name
   *
   * @return the author_screen_name
   */
  public String getAuthor_screen_name() {
    return author_screen_name;
  }

  /**
   * Set author_screen_name
   *
   * @param author_screen_name the author_screen_name to set
   */
  public void setAuthor_screen_name(String author_screen_name) {
    this.author_screen_name = author_screen_name;
  }

  /**
   * Get height
   *
   * @return the height
   */
  public int getHeight() {
    return height;
  }

  /**
   * Set height
   *
   * @param height the height to set
   */
  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * Get created_ts
   *
   * @return the created_ts
   */
  public int getCreated_ts() {
    return created_ts;
  }

  /**
   * Set created_ts
   *
   * @param created_ts the created_ts to set
   */
  public void setCreated_ts(int created_ts) {
    this.created_ts = created_ts;
  }

  /**
   * Get is_manual_splash
   *
   * @return the is_manual_splash
   */
  public boolean isIs_manual_splash() {
    return is_manual_splash;
  }

  /**
   * Set is_manual_splash
   *
   * @param is_manual_splash the is_manual_splash to set
   */
  public void setIs_manual_splash(boolean is_manual_splash) {
    this.is_manual_splash = is_manual_splash;
  }

  /**
   * Get direct_links_out
   *
   * @return the direct_links_out
   */
  public int getDirect_links_out() {
    return direct_links_out;
  }

  /**
   * Set direct_links_out
   *
   * @param direct_links_out the direct_links_out to set
   */
  public void setDirect_links_out(int direct_links_out) {
    this.direct_links_out = direct_links_out;
  }

  /**
   * Get author_avatar
   *
   * @return the author_avatar
   */
  public String getAuthor_avatar() {
    return author_avatar;
  }

  /**
   * Set author_avatar
   *
   * @param author_avatar the author_avatar to set
   */
  public void setAuthor_avatar(String author_avatar) {
    this.author_avatar = author_avatar;
  }

  /**
   * Get updated_ts
   *
   * @return the updated_ts
   */
  public int getUpdated_ts() {
    return updated_ts;
  }

  /**
   * Set updated_ts
   *
   * @param updated_ts the updated_ts to set
   */
  public void setUpdated_ts(int updated_ts) {
    this.updated_ts = updated_ts;
  }

  /**
   * Get author_retweeted_name
   *
   * @return the author_retweeted_name
   */
  public String getAuthor_retweeted_name() {
    return author_retweeted_name;
  }

  /**
   * Set author_retweeted_name
   *
   * @param author_retweeted_name the author_retweeted_name to set
   */
  public void setAuthor_retweeted_name(String author_retweeted_name) {
    this.author_retweeted_name = author_retweeted_name;
  }

  /**
   * Get author_id
   *
   * @return the author_id
   */
  public BigInteger getAuthor_id() {
    return author_id;
  }

  /**
   * Set author_id
   *
   * @param author_id the author_id to set
   */
  public void setAuthor_id(BigInteger author_id) {
    this.author_id = author_id;
  }

  /**
   * Get image35x35
   *
   * @return the image35x35
   */
  public String getImage35x35() {
    return image35x35;
  }

  /**
   * Set image35x35
   *
   * @param image35x35 the image35x35 to set
   */
  public void setImage35x35(String image35x35) {
    this.image35x35 = image35x35;
  }

  /**
   * Get order
   *
   * @return the order
   */
  public int getOrder() {
    return order;
  }

  /**
   * Set order
   *
   * @param order the order to set
   */
  public void setOrder(int order) {
    this.order = order;
  }

  /**
   * Get splash_video
   *
   * @return the splash_video
   */
  public String getSplash_video() {
    return splash_video;
  }

  /**
   * Set splash_video
   *
   * @param splash_video the splash_video to set
   */
  public void setSplash_video(String splash_video) {
    this.splash_video = splash_video;
  }

  /**
   * Set video
   *
   * @param video the video to set
   */
  public void setVideo(String video) {
    this.video = video;
  }

  /**
   * Get video
   *
   * @return the video
   */
  public String getVideo() {
    return video;
  }

  public void setPublishedBy(boolean isPublishedBy) {
    is_published_by = isPublishedBy;
  }

  public boolean isPublishedBy() {
    return is_published_by;
  }

  public void setSiteName(String site_name) {
    this.site_name = site_name;
  }

  public String getSiteName() {
    return site_name;
  }

  public void setSiteTitle(String site_title) {
    this.site_title = site_title;
  }

  public String getSiteTitle() {
    return site_title;
  }

  /**
   * Never returns null. A null field and text that fails to parse both produce a new empty
   * JSONObject; parse failures are logged to Crashlytics first.
   */
  public JSONObject getOrigJsonObject() {
    try {
      if (origJsonObject != null) {
        return new JSONObject(origJsonObject);
      }
    } catch (JSONException exception) {
      Crashlytics.log(exception.getMessage());
    }
    return new JSONObject();
  }

  /**
   * Stores the object's text form, so later changes to the passed object are not reflected here. A
   * null argument throws NullPointerException at toString.
   */
  public void setOrigJsonObject(JSONObject origJsonObject) {
    this.origJsonObject = origJsonObject.toString();
  }

  /**
   * While is_frozen holds the -1 sentinel, the boolean field answers. Otherwise 1 means frozen and
   * 0 means not frozen.
   */
  public boolean isFrozen() {
    if (is_frozen == -1) {
      return isFrozen;
    } else {
      return is_frozen == 1 ? true : false;
    }
  }

  /**
   * Writes to whichever field isFrozen() reads, so a set followed by a get returns the value that
   * was passed.
   */
  public void setFrozen(boolean isFrozen) {
    if (is_frozen == -1) {
      this.isFrozen = isFrozen;
    } else {
      this.is_frozen = isFrozen ? 1 : 0;
    }
  }

  public boolean isLiked() {
    return isLiked;
  }

  public void setLiked(boolean isLiked) {
    this.isLiked = isLiked;
  }

  public boolean isReposted() {
    return isReposted;
  }

  public void setReposted(boolean isReposted) {
    this.isReposted = isReposted;
  }

  public int getLike_count() {
    return like_count;
  }

  public void setLike_count(int like_count) {
    this.like_count = like_count;
  }

  public int getRepost_count() {
    return repost_count;
  }

  public void setRepost_count(int repost_count) {
    this.repost_count = repost_count;
  }

  public String getRestickedSiteTitle() {
    return restickedSiteTitle;
  }

  public void setRestickedSiteTitle(String restickedSiteTitle) {
    this.restickedSiteTitle = restickedSiteTitle;
  }

  public String getRestickedSiteLink() {
    return restickedSiteLink;
  }

  public int getRestickedSiteId() {
    return restickedSiteId;
  }

  public void setRestickedSiteId(int restickedSiteId) {
    this.restickedSiteId = restickedSiteId;
  }

  public void setRestickedSiteLink(String restickedSiteLink) {
    this.restickedSiteLink = restickedSiteLink;
  }

  /**
   * Returns the first non-null value among original_url, video and post_url. An original_url
   * holding the literal text "null" is skipped as if absent, while an empty string is returned as
   * is. If all three are null, the result is null.
   */
  public String getUrl() {
    if (getOriginal_url() != null && !getOriginal_url().equals("null")) {
      return getOriginal_url();
    } else if (getVideo() != null) {
      return getVideo();
    } else if (getPost_url() != null) {
      return getPost_url();
    }
    return null;
  }

  public String getProviderUrl() {
    switch (provider_id) {
      case 2: // tweet
        return "http://twitter.com/" + getAuthor_screen_name() + "/status/" + getProvider_post_id();
      default:
        return getUrl();
    }
  }

  public String getVisibleHeadline() {
    // The headline field wins when non-empty. Entities are then unescaped one level in the order
    // &gt;, &lt;, &amp;. Because &amp; comes last, "&amp;gt;" becomes "&gt;" and not ">".
    String headl;
    if (headline != null && !headline.equals("")) {
      headl = headline;
    } else {
      // The cleaned twitter headline is kept only for provider_id 2 posts that are not edited and
      // whose cleaned text is non-empty. For example, provider_id 5 with an empty headline yields
      // "".
      headl = getTwitterHeadlineClean();
      if (getProvider_id() != 2 || this.isEdited() || headl == null || headl.compareTo("") == 0) {
        headl = "";
      }
    }
    //might contains html chars, replace them with text one here
    return headl.replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&amp;", "&");
  }

  public String getVisibleAuthor() {
    // Uses author_name unless Utils.isEmpty reports it empty, then falls back to user_name, which
    // is returned without any check.
    return !Utils.isEmpty(author_name) ? author_name : user_name;
  }

  public String getVisibleAvatar() {
    // Same rule as getVisibleAuthor: author_avatar first, then user_avatar.
    return !Utils.isEmpty(author_avatar) ? author_avatar : user_avatar;
  }

  public int getLikesWordingId() {
    // Exactly 1 selects the singular string resource; 0 and every other count select the plural
    // one.
    return like_count == 1 ? R.string.like_singular : R.string.like_plural;
  }

  public int getRepostWordingId() {
    // Same rule as getLikesWordingId, applied to repost_count.
    return repost_count == 1 ? R.string.repost_singular : R.string.repost_plural;
  }

  public boolean isEdited() {
    return isEdited;
  }

  public void setEdited(boolean isEdited) {
    this.isEdited = isEdited;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public String getRestickedSiteLogo() {
    return restickedSiteLogo;
  }

  public void setRestickedSiteLogo(String restickedSiteLogo) {
    this.restickedSiteLogo = restickedSiteLogo;
  }

  public String getRestickedSiteName() {
    return restickedSiteName;
  }

  public void setRestickedSiteName(String restickedSiteName) {
    this.restickedSiteName = restickedSiteName;
  }

  public String getImage450x450() {
	return image450x450;
}

public AuthorPost getOriginalUserSubsite() {
	return originalUserSubsite;
}

public String getShortenUrl() {
	return shortenUrl;
}

public void setShortenUrl(String shortenUrl) {
	this.shortenUrl = shortenUrl;
}

public boolean isHasShortcode() {
	return hasShortcode;
}

public void setHasShortcode(boolean hasShortcode) {
	this.hasShortcode = hasShortcode;
}

/**
 * Keeps the caller's table itself, not a copy, so later addShortcodeId calls and the caller see
 * each other's changes.
 */
public void setShortcodesIds(Hashtable<String, String> shortcodesIds) {
    this.shortcodesIds = shortcodesIds;
}

/**
 * Overwrites an existing key. A null key or value throws NullPointerException from Hashtable.
 */
public void addShortcodeId(String key, String value) {
    this.shortcodesIds.put(key, value);
}

public Hashtable<String, String> getShortcodesIds() {
    return shortcodesIds;
}

/**
 * Copies each Bundle entry into hash as a string via getString. It is called only by the Parcel
 * constructor, once for each of the two string maps.
 */
private void setShortcodesBundle(Bundle bundle, Hashtable hash) {
  for (String key : bundle.keySet()) {
    hash.put(key, bundle.getString(key));
  }
}

/**
 * Inverse of setShortcodesBundle: puts each table entry into a new Bundle. Values are cast to
 * String, so the table must hold only strings.
 */
private Bundle getShortcodesBundle(Hashtable hash) {
  Bundle bundle = new Bundle();
  Enumeration<String> keys = hash.keys();
  while (keys.hasMoreElements()) {
    String key = keys.nextElement();
    bundle.putString(key, (String) hash.get(key));
  }
  return bundle;
}

public void setShortcodes(Hashtable<String, String> shortcodes) {
    this.shortcodes = shortcodes;
}


public void addShortcode(String key, String value) {
    this.shortcodes.put(key, value);
}


public Hashtable<String, String> getShortcodes() {
    return shortcodes;
}


/**
 * Returns the live table, so callers' changes are parcelled with this object.
 */
public Hashtable<String, ShortcodeEmbed> getShortcodeEmbeds() {
	return shortcodeEmbeds;
}

public void addShortcodeEmbed(String key, ShortcodeEmbed shortcodeEmbed) {
	this.shortcodeEmbeds.put(key, shortcodeEmbed);
}

public void setShortcodeEmbeds(Hashtable<String, ShortcodeEmbed> shortcodeEmbeds) {
	this.shortcodeEmbeds = shortcodeEmbeds;
}

/**
 * Returns the live map rather than a copy.
 */
public LinkedHashMap<String, ImageCrop> getManualImageCrops() {
  return manual_image_crops;
}

public void addManualImageCrop(String key, ImageCrop manual_image_crop) {
  this.manual_image_crops.put(key, manual_image_crop);
}

/**
 * Takes a raw map, so the compiler does not check its entries. writeToParcel still reads every
 * value as an ImageCrop.
 */
public void setManualImageCrops(LinkedHashMap manual_image_crops) {
  this.manual_image_crops = manual_image_crops;
}

public boolean isPostWasEdited() {
	return postWasEdited;
}

public void setPostWasEdited(boolean postWasEdited) {
	this.postWasEdited = postWasEdited;
}

public boolean getIsUserSiteOwner(){
  return isUserSiteOwner;
}

public void setIsUserSiteOwner(boolean userSiteOwner){
  this.isUserSiteOwner = userSiteOwner;
}

public boolean isPublishAfterEdit() {
	return publishAfterEdit;
}

public void setPublishAfterEdit(boolean publishAfterEdit) {
	this.publishAfterEdit = publishAfterEdit;
}

public String getPhotoCredit(){
  return photoCredit;
}

public String getIframeHeight() {
	return iframeHeight;
}

public void setIframeHeight(String iframeHeight) {
	this.iframeHeight = iframeHeight;
}

public int getStage() {
	return stage;
}

public void setStage(int stage) {
	this.stage = stage;
}

public CallToActions getCtas() {
	return ctas;
}

public void setCtas(CallToActions ctas) {
	this.ctas = ctas;
}

public boolean getHasCta(){
  return hasCta;
}

public void setHasCta(boolean hasCta){
  this.hasCta = hasCta;
}

  @Override
  public boolean equals(Object other) {
    // Two posts are equal when their ids are equal. Any other type, including null, goes to
    // Object.equals, which is identity and so gives false here.
    if (other instanceof RebelBlocObject) {
      RebelBlocObject obj = (RebelBlocObject) other;
      return obj.getId().equals(this.id);
    }
    return super.equals(other);
  }

  /**
   * Returns null unless the post's siteId and eventPostId are both positive; siteId 7 with
   * eventPostId 0 gives null. site_id is taken from eventSiteId cast to int. The headline is
   * assigned directly, so the setter's line-break stripping is not applied.
   */
  public static RebelBlocObject fromRiverPost(RiverPost post) {
	    RebelBlocObject postData = null;
	    if (post.siteId > 0 && post.eventPostId > 0) {
	      postData = new RebelBlocObject();
	      postData.site_id = (int) post.eventSiteId;
	      postData.id = post.eventPostId;
	      postData.image = post.postImage;

	      postData.headline = post.getPostHeadlineClean();
	    }
	    return postData;
	  }
  
  /**
   * A full-size image URL and a 210x URL, parcelled as two strings. writeToParcel and the Parcel
   * constructor must keep the same order, slide then slide210x.
   */
  public static class Slide implements Parcelable,Serializable {
	private static final long serialVersionUID = 7524113121212526226L;
	public static final Parcelable.Creator<Slide> CREATOR = new SlideCreator();
    private String slide, slide210x;

    public Slide(String slide, String slide210x) {
      this.slide = slide;
      this.slide210x = slide210x;
    }

    public Slide(Parcel in) {
      this.slide = in.readString();
      this.slide210x = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
      out.writeString(slide);
      out.writeString(slide210x);
    }

    public String getSlide() {
      return slide;
    }

    public String getSlide210x() {
      return slide210x;
    }

    public void setSlide(String slide) {
      this.slide = slide;
    }

    public void setSlide210x(String slide210x) {
      this.slide210x = slide210x;
    }

    @Override
    public int describeContents() {
      return 0;
    }
  }

  
  /**
   * Returns the live list, so additions made through it show up in getSlides and in the parcel.
   */
  public ArrayList<Slide> getSlideShow() {
    return this.slideshow;
  }

  
  public void setSlideShow(ArrayList<Slide> slides) {
    this.slideshow = slides;
  }

  /**
   * Builds a new list of the full-size slide strings in slideshow order, leaving out slide210x. An
   * empty slideshow gives an empty list, not null.
   */
  public ArrayList<String> getSlides() {
    ArrayList<String> s = new ArrayList<String>();
    if (slideshow.size() != 0) {
      for (int i = 0; i < slideshow.size(); i++) {
        s.add(slideshow.get(i).getSlide());
      }
    }
    return s;
  }

  
  public void addSlide(Slide slides) {
    this.slideshow.add(slides);
  }
  
  /**
   * Inner, non-static class, so every instance belongs to an enclosing RebelBlocObject. It parcels
   * only quiz, which is read back with Quiz's class loader.
   */
  public class CallToActions implements Parcelable{
	  
	  	@Expose @SerializedName("Quiz")
		public Quiz quiz;

	    public CallToActions(Parcel in) {
	    	quiz = (Quiz) in.readParcelable(Quiz.class.getClassLoader());
	    }

	    @Override
	    public void writeToParcel(Parcel out, int i) {
	    	out.writeParcelable(quiz, i);
	    }

	    @Override
	    public int describeContents() {
	      return 0;
	    }
  }
  
  /**
   * Also an inner class. count is written first, then the sites map travels as one Serializable
   * value inside a Bundle under KEY_SITES, and reading casts it back to LinkedHashMap.
   */
  public class Likes implements Parcelable,Serializable {
	private static final long serialVersionUID = 7395998600661329640L;
	@Expose
	  public int count;
	  @Expose
	  public LinkedHashMap<String, LinkedHashMap> sites;

	    @Override
	    public int describeContents() {
	      return 0;
	    }

	    public Likes(Parcel in) {
	      count = in.readInt();
	      Bundle b = in.readBundle();
	      sites = (LinkedHashMap<String, LinkedHashMap>) b.getSerializable(KEY_SITES);
	    }

	    @Override
	    public void writeToParcel(Parcel out, int i) {
	      out.writeInt(count);
	      Bundle b = new Bundle();
	      b.putSerializable(KEY_SITES, sites);
	      out.writeBundle(b);
	    }
	  }

  /**
   * Nested data held in originalUserSubsite and parcelled as six strings. title precedes siteUrl
   * in the stream, unlike the field declarations, and the Parcel constructor mirrors that order.
   */
  public static class AuthorPost implements Parcelable,Serializable {
	private static final long serialVersionUID = -1649122122521877243L;
		public static final Parcelable.Creator<AuthorPost> CREATOR = new AuthorPostCreator();
	    @Expose String logo;
	    @Expose @SerializedName("about_html")
	    String aboutHtml;
	    @Expose @SerializedName("user_twitter_name")
	    String userTwitterName;
	    @Expose @SerializedName("get_url_or_domain_url")
	    String urlOrDomainUrl;
	    @Expose @SerializedName("get_uri")
	    String siteUrl;
	    @Expose
	    String title;

	    @Override
	    public int describeContents() {
	      return 0;
	    }

	    public AuthorPost(Parcel in) {
	      logo = in.readString();
	      aboutHtml = in.readString();
	      userTwitterName = in.readString();
	      urlOrDomainUrl = in.readString();
	      title = in.readString();
	      siteUrl = in.readString();
	      
	    }

	    @Override
	    public void writeToParcel(Parcel out, int i) {
	      out.writeString(logo);
	      out.writeString(aboutHtml);
	      out.writeString(userTwitterName);
	      out.writeString(urlOrDomainUrl);
	      out.writeString(title);
	      out.writeString(siteUrl);
	    }

	    public String getLogo(){
	    	return logo;
	    }
	    
		public String getAboutHtml() {
			return aboutHtml;
		}

		public String getUserTwitterName() {
			return userTwitterName;
		}

		public String getUrlOrDomainUrl() {
			return urlOrDomainUrl;
		}

		public String getTitle() {
			return title;
		}

		public String getSiteUrl() {
			return siteUrl;
		}
	  }
  

}
