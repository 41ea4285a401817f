/*
 * Holds one preload entry as a mutable value: the preload manager changes its target fraction and
 * prepared flag as downloads progress, and a builder fills in the rest.
 */
package com.dralavo.yyvodplayer.manager;

public class PrepareData implements IPrepareData {

  private String url;
  private long resId;
  @UrlProtoType
  private int protoType = UrlProtoType.HTTP;
  private int duration;
  private long uid;
  private float percent;
  private boolean prepared;

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public long getResId() {
    return resId;
  }

  @UrlProtoType
  @Override
  public int urlProtoType() {
    return protoType;
  }

  @Override
  public int duration() {
    return duration;
  }

  @Override
  public float percent() {
    return percent;
  }

  @Override
  public long uid() {
    return uid;
  }

  @Override
  public boolean prepared() {
    return prepared;
  }

  @Override
  public void setPrepared(boolean prepared) {
    this.prepared = prepared;
  }

  @Override
  public void setPercent(float newPercent) {
    this.percent = newPercent;
  }

  /**
   * The builder has no setters for uid, resId or prepared, so every built entry carries 0, 0 and
   * false for them.
   */
  public static final class PrepareDataBuilder {
    private String url;
    private long resId;
    @UrlProtoType
    private int protoType = UrlProtoType.HTTP;
    private int duration;
    private long uid;
    /**
     * Defaults to the whole video, unlike a bare PrepareData, whose fraction starts at 0. The
     * preload manager overwrites it when the entry is queued.
     */
    private float percent = 1.0f;
    private boolean prepared;

    public PrepareDataBuilder() {
    }

    public PrepareDataBuilder setUrl(String url) {
      this.url = url;
      return this;
    }

    public PrepareDataBuilder setProtoType(@UrlProtoType int protoType) {
      this.protoType = protoType;
      return this;
    }

    public PrepareDataBuilder setDuration(int duration) {
      this.duration = duration;
      return this;
    }

    /**
     * Takes a fraction of the whole video, where 1.0 means all of it.
     */
    public PrepareDataBuilder setPercent2(float percent) {
      this.percent = percent;
      return this;
    }

    /**
     * Copies every builder field, so the result does not change with later builder calls.
     */
    public PrepareData build() {
      PrepareData prepareData = new PrepareData();
      prepareData.duration = duration;
      prepareData.url = url;
      prepareData.uid = uid;
      prepareData.percent = percent;
      prepareData.resId = resId;
      prepareData.protoType = protoType;
      prepareData.prepared = prepared;
      return prepareData;
    }
  }
}
