package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterConfigBuilder;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.IFilterInfoListener;
import com.zalsaza.gpuimagefilter.utils.QueryRequireSkillListener;
import com.zalsaza.toolbox.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 滤镜操作接口
 *
 * 提供了一整套滤镜的操作接口，可以设置滤镜参数和功能。
 *
 */
public class FilterHandle {

    /**
     * -1 marks an invalid session. Every method checks it first and, when it is -1, does nothing
     * or returns -1, false or null.
     */
    public int filterId = -1;

    /**
     * Package-private, so handles can only be created from inside this package.
     */
    FilterHandle(int filterId){
        this.filterId = filterId;
    }

    /**
     * Get the current FilterHandler ID, that specifies the current filter session.
     * @return the filter session id, or -1 if invalid
     */
    public int getFilterId() {
        return filterId;
    }

    /**
     * <p>注册一个监听器，当本filterhandle对应的filter更新时，会回调此监听接口。</p>
     * <p>用户可以不需要实现完整的接口，需要关注哪个接口就重写哪个接口。</p>
     * @param listener : 参见 {@link IFilterInfoListener}
     */
    public void addFilterInfoListener(IFilterInfoListener listener){
        if(filterId != -1) {
            FilterCenter.getInstance().addFilterInfoListener(listener,filterId);
        }
    }

    /**
     * add filter
     * @param filterInfoId
     * @param filterInfoName
     * @param filterParameterID
     * @return -1 if the session is invalid
     */
    public int addFilterParameterInt(int filterInfoId,String filterInfoName,int filterParameterID){
        if(filterId != -1) {
            return FilterCenter.getInstance().addFilterParameterInt(filterInfoId,filterInfoName,filterParameterID,filterId);
        }

        return -1;
    }

    /**
     * 根据不同的参数来获得当前session中存在的滤镜id
     * Note: this filter id may be changed in a session by other filter operations.
     * @param filterName 滤镜的名字
     * @param isSticker  true: 表示是动态贴纸滤镜；否则为其他滤镜
     * @return List<Integer>
     */
    public List<Integer> queryFilterIds(String filterName, boolean isSticker) {
        if(filterId != -1) {
            return FilterCenter.getInstance().queryFilterIds(filterName, filterId, isSticker);
        }
        // Callers get null here, not an empty list, so they must null-check the result.
        return null;
    }

    /**
     * (获得滤镜参数ID)
     * @param filterInfoId 滤镜类型ID
     * @param paramStrId 参数名字
     * @return 该参数Id。若返回值是-1，则表示获取失败
     */
    public int getFilterParameterId(int filterInfoId, String paramStrId) {
        if(filterId != -1) {
            return FilterCenter.getInstance().getFilterParameterId(filterInfoId, paramStrId, filterId);
        }
        return -1;
    }

    /**
     * 查询滤镜是否需要什么技能，改变滤镜和美化都是接口，滤镜和美化有异步的特性。若获得技能要求后，根据技能要求做处理。
     * 注意：该接口是异步的接口，请求后系统尝试去查询该技能支持情况并返回给用户
     * @param id 滤镜 or 美化效果
     * @param listener 返回给用户的接口，用来处理下一步的操作
     */
    public void queryRequireSkill(int id, QueryRequireSkillListener listener) {
        if(filterId != -1) {
            FilterCenter.getInstance().queryRequireSkill(id,listener, filterId);
        } else if (listener != null) {
            // An invalid session still answers the listener, with 0, so a caller waiting on this
            // async callback is not left hanging.
            listener.requireSkillCallback(0);
        }
    }

    /**
     * 查询滤镜是否有此参数并且是否需要技能点
     * @param filterInfoId 查询的参数ID
     * @return boolean filterInfoId参数存在则返回true，否则返回false
     */
    public boolean isParameterSupported(int filterInfoId) {
        if(filterId != -1) {
            return FilterCenter.getInstance().isParameterSupported(filterInfoId, filterId);
        }
        return false;
    }

    public void activateFilter(){
        if(filterId != -1) {
            FilterCenter.getInstance().activateFilter(filterId);
        }
    }

    public void deactivateFilter(){
        if(filterId != -1) {
            FilterCenter.getInstance().deactivateFilter(filterId);
        }

    }

    public void clearFilterSession(){
        if(filterId != -1) {
            FilterCenter.getInstance().clearFilterSession(filterId);
        }

    }

    public int addParameter(int filterInfoId, BaseFilterParameter filterParam){
        if(filterId != -1) {
            // The returned id is written back into the caller's parameter object, so filterParam
            // must be non-null whenever the session is valid. On an invalid session the object is
            // left untouched and -1 is returned.
            filterParam.mParameterID = FilterCenter.getInstance().addParameter(filterInfoId,filterParam,filterId);
            return filterParam.mParameterID;
        }

        return -1;
    }

    public int updateParameter(int filterInfoId, BaseFilterParameter filterParam){
        if(filterId != -1) {
            // Same write-back as addParameter: the caller's object carries whatever id the filter
            // center returns.
            filterParam.mParameterID = FilterCenter.getInstance().updateParameter(filterInfoId,filterParam,filterId);
            return filterParam.mParameterID;
        }
        return -1;
    }

    /**
     * Sets a filter parameter (passes true as the last flag to the filter center).
     * @param filterInfoId
     * @param filterParamId
     * @param filterParameter
     * @return false if the session is invalid
     */
    public boolean setParameter(int filterInfoId, int filterParamId, BaseFilterParameter filterParameter){
        if(filterId != -1){
            return FilterCenter.getInstance().setParameter(filterInfoId,filterParamId,filterParameter,filterId,true);
        }
        return false;
    }

    /**
     * Temporary variant of setParameter (passes false as the last flag to the filter center).
     * @param filterInfoId
     * @param filterParamId
     * @param filterParameter
     * @return false if the session is invalid
     */
    public boolean setParameterTemp(int filterInfoId, int filterParamId, BaseFilterParameter filterParameter){
        if(filterId != -1){
            // Same call as setParameter except that the final flag is false.
            return FilterCenter.getInstance().setParameter(filterInfoId,filterParamId,filterParameter,filterId,false);
        }

        return false;
    }

    /**
     * get first Filter Param in FilterInfo
     * Uniquely identified by filterInfoId
     * @param filterInfoId
     * @param paramId
     * @return 获取成功返回一个BaseFilterParameter实例对象，失败返回null
     */
    public BaseFilterParameter getFilterParameter(int filterInfoId, int paramId){
        BaseFilterParameter param = null;
        if(filterId != -1) {
            FilterInfo filterInfo = getFilterInfo(filterInfoId);
            if (filterInfo != null) {
                param = filterInfo.getFilterParameter(paramId);
            }
        }
        return param;
    }

    public List<BaseFilterParameter> getFilterParameters(int filterInfoId) {
        // Stays null when the session is invalid or no FilterInfo matches filterInfoId.
        List<BaseFilterParameter> filterParams = null;
        if(filterId != -1) {
            FilterInfo filterInfo = getFilterInfo(filterInfoId);
            if (filterInfo != null) {
                filterParams = filterInfo.getFilterParameters();
            }
        }
        return filterParams;
    }

    /**
     * get FilterInfo by filterInfoId
     * @param filterInfoId
     * @return the FilterInfo, or null if not found or the session is invalid
     */
    public FilterInfo getFilterInfo(Integer filterInfoId){
        if(filterId != -1) {
            return FilterCenter.getInstance().getFilterInfo(filterInfoId,filterId);
        }
        return null;
    }

    public String getFilterConfig() {
        if(filterId != -1) {
            FilterConfigBuilder builder = new FilterConfigBuilder();

            ArrayList<FilterInfo> list =  FilterCenter.getInstance().getFilterInfoList(filterId);
            if(list != null) {
                ListIterator<FilterInfo> it = list.listIterator();
                while (it.hasNext()) {
                    FilterInfo info = it.next();
                    if (info != null) {
                        try {
                            // Only the first parameter decides whether the whole FilterInfo is
                            // exported. A null or empty parameter list throws here; the catch
                            // below logs it and skips just that info, so one bad entry does not
                            // abort the whole config.
                            BaseFilterParameter param = getFilterParameters(info.filterInfoId).get(0);
                            if (param != null) {
                                // Filters whose first parameter is not visible are left out of the
                                // exported config.
                                if (param.mVisible) {
                                    builder.addFilterInfo(info);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.warn(this, "getFilterConfig exception:" + e.getMessage());
                        }
                    }
                }
            }

            // When the session has no info list, this still builds from an empty builder, so the
            // caller gets an empty config rather than null.
            String jsonStrConfig = builder.build();

            // The count covers only the visible infos added above, not every filter in the
            // session.
            LogUtil.info(this, "getFilterConfig: filter num of this session=" + builder.filterInfoList.size());
            return jsonStrConfig;
        }
        return null;
    }

    public void removeAllFilters(){
        if(filterId != -1) {
            FilterCenter.getInstance().removeAllFilters(filterId);
        }

    }
}
