/*
 * Describes the VideoPlayStatus entity to ObjectBox: its name, entity id, cursor factory, id
 * getter, and the eight Property objects that queries use, such as resid and modifyTime in
 * VideoPlayStatusAccessor. The static fields build one shared instance whose getters return these
 * same values, and every Property is bound to that instance.
 */
package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "VideoPlayStatus". Can be used for QueryBuilder and for referencing DB names.
 */
public final class VideoPlayStatus_ implements EntityInfo<VideoPlayStatus> {

  public static final String __DB_NAME = "VideoPlayStatus";

  public static final int __ENTITY_ID = 11;

  public static final String __ENTITY_NAME = "VideoPlayStatus";

  public static final Class<VideoPlayStatus> __ENTITY_CLASS = VideoPlayStatus.class;

  public static final CursorFactory<VideoPlayStatus> __CURSOR_FACTORY = new VideoPlayStatusCursor.Factory();

  @Internal
  static final VideoPlayStatusIdGetter __ID_GETTER = new VideoPlayStatusIdGetter();

  /**
   * Declared before the Property fields because static initializers run in order and each Property
   * takes this instance as its entity; if it were moved below them, the properties would receive
   * null.
   */
  public static final VideoPlayStatus_ __INSTANCE = new VideoPlayStatus_();

  /**
   * The Property arguments are the index in __ALL_PROPERTIES, the property id, the type and the
   * field name; the id property also passes true and its database name. The indexes run from 0 for
   * id to 7 for recommendPlayCount, and the property ids run from 1 to 8.
   */
  public static final Property<VideoPlayStatus> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<VideoPlayStatus> resid =
      new Property<>(__INSTANCE, 1, 2, long.class, "resid");

  /**
   * modifyTime is the only String property, so queries on it compare text, as FindByModifyTimeTask
   * does.
   */
  public static final Property<VideoPlayStatus> modifyTime =
      new Property<>(__INSTANCE, 2, 3, String.class, "modifyTime");

  public static final Property<VideoPlayStatus> oncePlayTime =
      new Property<>(__INSTANCE, 3, 4, long.class, "oncePlayTime");

  public static final Property<VideoPlayStatus> totalPlayTime =
      new Property<>(__INSTANCE, 4, 5, long.class, "totalPlayTime");

  public static final Property<VideoPlayStatus> recommendPlayTime =
      new Property<>(__INSTANCE, 5, 6, long.class, "recommendPlayTime");

  public static final Property<VideoPlayStatus> totalPlayCount =
      new Property<>(__INSTANCE, 6, 7, long.class, "totalPlayCount");

  public static final Property<VideoPlayStatus> recommendPlayCount =
      new Property<>(__INSTANCE, 7, 8, long.class, "recommendPlayCount");

  /**
   * The array order must match the index given to each Property, 0 through 7.
   */
  public static final Property<VideoPlayStatus>[] __ALL_PROPERTIES = new Property[] {
      id,
      resid,
      modifyTime,
      oncePlayTime,
      totalPlayTime,
      recommendPlayTime,
      totalPlayCount,
      recommendPlayCount
  };

  public static final Property<VideoPlayStatus> __ID_PROPERTY = id;

  @Internal
  static final class VideoPlayStatusIdGetter implements IdGetter<VideoPlayStatus> {
    @Override
    public long getId(VideoPlayStatus object) {
      return object.id;
    }
  }

  @Override
  public Class<VideoPlayStatus> getEntityClass() {
    return __ENTITY_CLASS;
  }

  /** DB name of the entity, as known to the DB. */
  @Override
  public String getDbName() {
    return "VideoPlayStatus";
  }

  @Override
  public Property<VideoPlayStatus>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<VideoPlayStatus> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<VideoPlayStatus> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<VideoPlayStatus> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    // Must stay equal to __ENTITY_ID.
    return 11;
  }

  @Override
  public String getEntityName() {
    return "VideoPlayStatus";
  }
}
