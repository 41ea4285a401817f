/*
 * Routes filter-change events from FilterCenter to rule objects stored per key in ruleMap. The
 * constructor registers this instance as a filter observer and as a config observer for a master
 * filter id. Add and modify events find their rule by FilterInfo.filterType. Remove events search
 * for the rule whose current FilterInfo holds the removed filterId. Config changes are looked up
 * by filter id. release clears every rule and unregisters the observer, also removing the master
 * filter group.
 */
package com.zalsaza.gpuimagefilter.filter;

import android.os.Looper;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;
import com.zalsaza.gpuimagefilter.utils.FilterConfObserver;
import com.zalsaza.gpuimagefilter.utils.FilterInfo;
import com.zalsaza.gpuimagefilter.utils.QueryRequireSkillListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Filter通知监听的实现类
 */
public class FilterMonitor extends FilterConfObserver implements FilterCenter.FilterObserverInterface
{
    /**
     * 监听到Filter信息变化后，对不同的filterId信息，要执行的动作
     */
    public interface MonitorRuleInterface
    {
        /** filter添加的通知 */
        void onAdd(FilterInfo filterInfo);
        /** filter删除的通知 */
        void onRemove(Integer filterId);
        void onFilterConfUpdate(Integer filterId, Object param, BaseFilterParameter filterParam);
        void onModify(FilterInfo filterInfo);
        void clear();
        FilterInfo getFilterInfo();
    }

    /**
     * Null until the first addRule, which is why every callback checks it first.
     */
    HashMap<Integer, MonitorRuleInterface> ruleMap = null;
    /**
     * Master filter id set by the constructor; while it is -1, release does nothing.
     */
    int filterId = -1;

    @Override
    public void onFilterConfChanged(int filterID, Integer param, Object value, BaseFilterParameter filterParam) {
        if (ruleMap == null || ruleMap.get(filterID) == null) {
            return;
        }

        // The changed parameter key goes into the rule's first argument, which is named filterId
        // in the interface.
        ruleMap.get(filterID).onFilterConfUpdate(param, value, filterParam);
    }

    public FilterMonitor(Looper looper, Integer masterFilterId)
    {
        // Both registrations use masterFilterId before the field is assigned.
        FilterCenter.getInstance().addFilterObserver(this, looper, masterFilterId);
        FilterCenter.getInstance().addFilterConfObserver(masterFilterId, this);
        this.filterId = masterFilterId;
    }

    public void release()
    {
        if(filterId != -1) {
            if (ruleMap != null) {
                for (MonitorRuleInterface rule : ruleMap.values()) {
                    rule.clear();
                }
                ruleMap.clear();
            }

            FilterCenter.getInstance().removeFilterObserver(this, filterId);
            // Removes the whole master filter group from FilterCenter, not only this observer.
            FilterCenter.getInstance().removeFilterGroup(filterId);
        }
    }

    public void addRule(Integer filterId, MonitorRuleInterface filterInfo) {
        if(ruleMap == null){
            ruleMap = new HashMap<Integer, MonitorRuleInterface>();
        }
        // A second rule under the same key replaces the first without calling its clear.
        ruleMap.put(filterId, filterInfo);
    }

    @Override
    public void onFilterAdd(FilterInfo f, long frameIndex) {
        // Events for filter types with no rule are ignored.
        if (ruleMap == null || ruleMap.get(f.filterType) == null) {
            return;
        }
        ruleMap.get(f.filterType).onAdd(f);
    }

    /**
     * Scans the rules for one whose current FilterInfo has this id and returns its key, or -1.
     * Rules without a FilterInfo are skipped, and the cost grows with the number of rules.
     */
    private Integer findFilterId(Integer filterId) {
        Iterator item = ruleMap.entrySet().iterator();
        while (item.hasNext()) {
            Map.Entry entry = (Map.Entry) item.next();
            Integer key = (Integer) entry.getKey();
            MonitorRuleInterface mri = (MonitorRuleInterface) entry.getValue();
            if (mri.getFilterInfo() == null)
                continue;
            if (mri.getFilterInfo().filterId == filterId){
                return key;
            }
        }

        return -1;
    }

    @Override
    public void onFilterRemove(Integer filterId, long frameIndex) {
        if (ruleMap == null) {
            return;
        }
        // The removed filter is matched through the rules' current FilterInfo ids, not by the
        // filter type used on add.
        Integer realFilterId = findFilterId(filterId);
        if (realFilterId == -1) {
            return;
        }
        if (ruleMap.get(realFilterId) == null) {
            return;
        }

        ruleMap.get(realFilterId).onRemove(filterId);
        // Once dropped, the rule no longer gets add events for its type until addRule is called
        // again.
        ruleMap.remove(realFilterId);
    }

    @Override
    public void onFilterModify(FilterInfo filterInfo, long frameIndex, boolean glThread) {
        if (ruleMap == null) {
            return;
        }
        // Modify events are keyed by filter type, like add events.
        if (ruleMap.get(filterInfo.filterType) == null) {
            return;
        }
        ruleMap.get(filterInfo.filterType).onModify(filterInfo);
    }

    /**
     * Clear, restore, restart, skill-query, cache-clear and batch-modify events are ignored by
     * this monitor.
     */
    @Override
    public void onFilterClearActions(long frameIndex) {

    }

    @Override
    public void onFilterRestoreActions(long frameIndex) {

    }

    @Override
    public void onFilterRestart(Integer filterId, long frameIndex) {

    }

    @Override
    public void onFilterBatchAdd(ArrayList<FilterInfo> f, long frameIndex) {
        if (ruleMap == null) {
            return;
        }

        // Each FilterInfo is dispatched on its own; a missing rule skips only that item.
        for (FilterInfo filterInfo : f){
            if (ruleMap.get(filterInfo.filterType) == null) {
                continue;
            }
            ruleMap.get(filterInfo.filterType).onAdd(filterInfo);
        }
    }

    @Override
    public void onFilterRequireSkillQuery(FilterInfo filterInfo, long frameIndex, QueryRequireSkillListener listener){
    }

    @Override
    public void onCacheClear() {

    }

    @Override
    public void onFilterBatchRemove(ArrayList<Integer> filterList, long frameIndex) {
        if (ruleMap == null) {
            return;
        }
        for (Integer filterId : filterList){
            // Each removed id costs a full scan of ruleMap.
            Integer realFilterId = findFilterId(filterId);
            if (realFilterId == -1) {
                continue;
            }
            if (ruleMap.get(realFilterId) == null) {
                continue;
            }
            // The rule is notified with the removed filter id and stays in the map.
            ruleMap.get(realFilterId).onRemove(filterId);
        }
    }

    @Override
    public void onFilterBatchModify(ArrayList<FilterInfo> filterList, long frameIndex) {

    }
}
