/*
 * Stores ExposePrivate entities in ObjectBox and follows account switches, using the same pattern
 * as the other part accessors. save and delete go to persistExposePrivate and removeExposePrivate,
 * which skip null input and pick the target box from the entity's owner. They use the current box
 * through the superclass when the owner equals ownerName, and otherwise the owner's box looked up
 * by name.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class ExposePrivateAccessor extends ObjectBoxAssessor<ExposePrivate> {

    @Override
    public void delete(ExposePrivate exposePrivate) {
        removeExposePrivate(exposePrivate);
    }

    @Override
    public void save(ExposePrivate exposePrivate) {
       persistExposePrivate(exposePrivate);
    }

    public ExposePrivate createExposePrivate() {
        ExposePrivate exposePrivate = new ExposePrivate();
        exposePrivate.owner = ownerName;
        super.put2(exposePrivate);
        return exposePrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        Box<ExposePrivate> oldBox = box;
        entityCache.clear();
        // From owner "0" to a signed-in owner, only the box and ownerName are swapped; other owner
        // changes go to the superclass.
        if (!"0".equals(newOwnerName) && "0".equals(this.ownerName)) {
            // 本地登录，将未登录的记录（owner=0）转为登录账号
            box = boxStore.boxFor(ExposePrivate.class);
            this.ownerName = newOwnerName;
        } else if (!this.ownerName.equals(newOwnerName)) {
            // 用户未登录或者退出登录后，使用本地db
            super.onNewBoxStore(boxStore, newOwnerName);
        }
        // The result tells the caller whether the box reference changed.
        return box != oldBox;
    }
    public void persistExposePrivate(ExposePrivate exposePrivate) {
        if (exposePrivate == null) return;
        if (!exposePrivate.owner.equals(ownerName)) {
            try {
                objectBoxService.getBoxByName(exposePrivate.owner, entityClass).put(exposePrivate);
            } catch (RuntimeException e) {
                MLog.error("ExposePrivateObjectBoxAccessor", e);
            }
        } else {
            super.save(exposePrivate);
        }
    }

    public void removeExposePrivate(ExposePrivate exposePrivate) {
        if (exposePrivate == null) return;
        // Removal from another owner's box logs any RuntimeException instead of passing it on.
        if (!exposePrivate.owner.equals(ownerName)) {
            try {
                objectBoxService.getBoxByName(exposePrivate.owner, entityClass).remove(exposePrivate);
            } catch (RuntimeException e) {
                MLog.error("ExposePrivateObjectBoxAccessor", e);
            }
        } else {
            super.delete(exposePrivate);
        }
    }
}
