/*
 * Single shared holder for the pluggable stat, report-event and toast services, plus the current
 * material id and name. Each getter falls back to a Null implementation when no service has been
 * set and keeps it for later calls. Each setter builds the service by reflection from a class.
 * release drops all three services so the next getter recreates the defaults; the material fields
 * are left unchanged.
 */
package com.yy.bi.videoeditor.report;

/**
 * 业务服务管理
 */

public class VESrvMgr {

    private static final VESrvMgr ourInstance = new VESrvMgr();

    public static VESrvMgr getInstance() {
        return ourInstance;
    }

    private IVEStatSrv mIveStatSrv;
    private IVEReportEventSrv mIveReportEventSrv;
    private IVEToastSrv mIveToastSrv;

    /**
     * Both start as empty strings, so the getters return non-null values until a setter passes
     * null.
     */
    private String materialId = "";//记录素材id
    private String materialName = "";//素材名称


    private VESrvMgr() {
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public IVEStatSrv getStatSrv() {
        if (mIveStatSrv == null) {
            mIveStatSrv = new NullStatSrv();
        }

        return mIveStatSrv;
    }

    /**
     * 设置 IVEStatSrv 及它的服务类
     */
    public void setStatSrvClass(Class<? extends IVEStatSrv> clazz) {
        // A null class is ignored, so the service already in place (or the lazy default) stays.
        if (clazz != null) {

            try {
                // The class needs a public no-argument constructor. Any reflection or constructor
                // failure is rethrown as an unchecked RuntimeException.
                mIveStatSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEStatSrv and is's Srv Failed:" + e);
            }
        }
    }

    public IVEReportEventSrv getReportEventSrv() {
        if (mIveReportEventSrv == null) {
            mIveReportEventSrv = new NullReportEvent();
        }
        return mIveReportEventSrv;
    }

    /**
     * 设置 IVEReportEventSrv 及它的服务类
     */
    public void setReportEventSrvClass(Class<? extends IVEReportEventSrv> clazz) {
        if (clazz != null) {
            try {
                mIveReportEventSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }


    /**
     * The same lazy-default pattern as the other getters, with NullToastSrv as the fallback.
     */
    public IVEToastSrv getToastSrv() {
        if (mIveToastSrv == null) {
            mIveToastSrv = new NullToastSrv();
        }
        return mIveToastSrv;
    }

    public void setIVEToastSrv(Class<? extends IVEToastSrv> clazz) {
        if (clazz != null) {
            try {
                mIveToastSrv = clazz.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Create IVEReportEventSrv and is's Srv Failed:" + e);
            }
        }
    }


    /**
     * After this, any class set earlier has to be set again; otherwise the getters hand out the
     * Null defaults.
     */
    public void release() {
        mIveStatSrv = null;
        mIveReportEventSrv = null;
        mIveToastSrv = null;
    }
}
