/*
 * Stores EditPrivate entities in ObjectBox and sends each write or removal to the box of the
 * entity's own owner. save and delete are routed through persistEditPrivate and removeEditPrivate,
 * which first check the entity with isValid. They then use the current box through the superclass
 * when the entity's owner matches ownerName, or otherwise the owner's box fetched by name from
 * objectBoxService. onNewBoxStore keeps the box and ownerName in step with the account.
 */
package com.bi.minivideo.opt;

import android.text.TextUtils;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class EditPrivateAccessor extends ObjectBoxAssessor<EditPrivate> {

    @Override
    public void delete(EditPrivate editPrivate) {
        removeEditPrivate(editPrivate);
    }

    @Override
    public void save(EditPrivate editPrivate) {
        persistEditPrivate(editPrivate);
    }

    public EditPrivate createEditPrivate() {
        EditPrivate editPrivate = new EditPrivate();
        // Stamps the current owner before storing, so later saves of this entity route back to the
        // current box.
        editPrivate.owner = ownerName;
        super.put2(editPrivate);
        return editPrivate;
    }

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String newOwnerName) {
        Box<EditPrivate> oldBox = box;
        entityCache.clear();
        // Moving from owner "0" to a real owner bypasses the superclass: only the box and
        // ownerName are replaced. A switch between two non-"0" owners, or back to "0", goes to the
        // superclass, and the same owner changes nothing beyond the cleared cache.
        if (!"0".equals(newOwnerName) && "0".equals(this.ownerName)) {
            // 本地登录，将未登录的记录（owner=0）转为登录账号
            box = boxStore.boxFor(EditPrivate.class);
            this.ownerName = newOwnerName;
        } else if (!this.ownerName.equals(newOwnerName)) {
            // 用户未登录或者退出登录后，使用本地db
            super.onNewBoxStore(boxStore, newOwnerName);
        }
        return box != oldBox;
    }

    public void persistEditPrivate(EditPrivate editPrivate) {
        if (!isValid(editPrivate)) return;
        // 实体属于其他账号时，写入该账号的box
        if (!TextUtils.equals(editPrivate.owner, ownerName)) {
            // A failure to open or write the other owner's box is logged, and the entity stays
            // unsaved instead of the error reaching the caller.
            try {
                objectBoxService.getBoxByName(editPrivate.owner, entityClass).put(editPrivate);
            } catch (RuntimeException e) {
                MLog.error("EditPrivateObjectBoxAccessor", e);
            }
        } else {
            super.save(editPrivate);
        }
    }
    public void removeEditPrivate(EditPrivate editPrivate) {
        if (!isValid(editPrivate)) return;
        if (!TextUtils.equals(editPrivate.owner, ownerName)) {
            try {
                objectBoxService.getBoxByName(editPrivate.owner, entityClass).remove(editPrivate);
            } catch (RuntimeException e) {
                MLog.error("EditPrivateObjectBoxAccessor", e);
            }
        } else {
            super.delete(editPrivate);
        }
    }

    /**
     * Null entities and null owners are rejected here because the owner is what selects the target
     * box.
     */
    private boolean isValid(EditPrivate editPrivate) {
        if(editPrivate == null) {
            MLog.error("ObjectBox", "editPrivate null");
            return false;
        }
        if(editPrivate.owner == null) {
            MLog.error("ObjectBox", "editPrivate owner null");
            return false;
        }
        return true;
    }
}
