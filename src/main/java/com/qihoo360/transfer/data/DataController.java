/*
 * A process-wide singleton that stores one count each for the SMS, call-log and contact
 * categories. setCatogeryCount writes a count and getCatogeryCount reads it back. Any other
 * category is ignored on write and reported as 0 on read. Every DataCenter callback it implements
 * has an empty body, so registering it has no effect when data loads.
 */
package com.qihoo360.transfer.data;

import com.qihoo360.feichuan.business.media.model.CommonInfo.Category;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;

public class DataController implements DataCenterChangedCallBack,DataLoadTaskEndCallBack{
    /**
     * Created eagerly when the class loads, so getInstance returns this same object.
     */
    private static DataController instance = new DataController();
    /**
     * Counts start at 0 until setCatogeryCount stores a value.
     */
    private int smsCount = 0;
    private int callLogCount = 0;
    private int contactCount = 0;
    public static DataController getInstance(){
        if(instance == null){
            instance = new DataController();
        }
        return instance;
    }

    /**
     * Categories without a case fall out of the switch and return 0.
     */
    public int getCatogeryCount(Category category){
        switch(category){
            case SMS:
                return smsCount;
            case CALLLOG:
                return callLogCount;
            case CONTACT:
                return contactCount;

        }
        return 0;
    }
    /**
     * A category without a case leaves every stored count unchanged.
     */
    public void setCatogeryCount(Category category,int  count){
        switch(category){
            case SMS:
                smsCount = count;
                break;
            case CALLLOG:
                callLogCount = count;
                break;
            case CONTACT:
                contactCount = count;
                break;

        }
    }
    
    @Override
    public void onSelectedDataChanged() {
    }

    @Override
    public void onDataLoadImageEnd() {
    }

    @Override
    public void onDataLoadMusicEnd() {
    }

    @Override
    public void onDataLoadVideoEnd() {
    }

    @Override
    public void onDataLoadAppEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }

    @Override
    public void onDataLoadSMSEnd() {
    }

    @Override
    public void onDataLoadCallLogEnd() {
    }

}
