package com.bi.minivideo.opt;

import io.objectbox.annotation.Id;

/**
 * Base of the stored entities: the row id that ObjectBox assigns on the first put (0 until then).
 */
public abstract class BaseEntity {
    @Id
    public long id;
}
