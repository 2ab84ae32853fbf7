package me.renvimex.masktime.database;

import java.util.List;

import me.renvimex.masktime.bean.HistoryMaskRecord;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.bean.SearchRecord;
import me.renvimex.masktime.bean.SkinTestResultScore;
import me.renvimex.masktime.bean.UserMaskRecord;

/**
 * Contract for the local store. Methods returning int give affected row counts, and -1 means null
 * input or a failed statement. The date-sorted list getters may return null when the query fails.
 * Keys are unique by convention: server id for masks, date string for history, search key for
 * searches.
 */
public interface IDBHandler {
    /**
     * mask information
     * */
    //	新加入一条口罩信息, 已存在则更新
    int addMaskInfo(MaskInfo info);
    //	获取所有口罩信息
    List<MaskInfo> getAllMaskInfo();
    //  根据id来更新Mask使用时长
    int updateMaskInfoUserTime(int serviceId, int userTime);
    //	根据id来更新口罩扫描时间
    int updateMaskInfoScanDate(int id);
    //  根据id来得到MaskInfo
    MaskInfo getMaskInfo(int serviceId);
    //  更新MaskInfo
    int updateMaskInfo(MaskInfo info);
    //	清除所有口罩信息
    int clearMaskInfo();
    //	获取本地保存的条目数量
    int getMaskInfoDBSize();

    /**
     * user mask record
     * */
    //	新加入一条口罩使用记录
    int addUserMaskRecord(UserMaskRecord record);
    //	获取所有用户口罩记录
    List<UserMaskRecord> getAllUserMaskRecord();
    //	清除所有用户口罩记录
    int clearUserMaskRecord();
    //	Deletes these user mask records (those just uploaded)
    int deleteUserMaskRecord(List<UserMaskRecord> records);

    /**
     * history mask record
     * */
    //	新加入一条历史口罩记录, 已存在则更新
    int addHistoryMaskRecord(HistoryMaskRecord r);
    //	获取所有历史口罩记录
    List<HistoryMaskRecord> getAllHistoryMaskRecord();
    //  根据日期得到历史口罩记录
    HistoryMaskRecord getHistoryMaskRecord(String data);
    //  更新用户当日口罩使用情况
    int updateTodayCnt(String data);
    //	清除所有历史口罩记录
    int clearHistoryMaskRecord();

    /**
     * skin test result
     * */
    //	新加入一条皮肤测试结果
    int addSkinTestResultScore(SkinTestResultScore r);
    //	获取所有皮肤测试结果
    List<SkinTestResultScore> getAllSkinTestResultScore();
    //	清除所有皮肤测试结果
    int clearSkinTestResultScore();

    /**
     * search records
     * */
    //	新加入一条搜索记录
    int addSearchRecord(SearchRecord r);
    //	获取所有搜索记录
    List<SearchRecord> getAllSearchRecord();
    //	清除所有搜索记录
    int clearSearchRecord();
    //  根据搜索记录进行更新, 这个方法在插入的时候调用
    int updateSearchRecord(SearchRecord search);
    //  根据搜索条目得到SearchRecord
    SearchRecord getSearchRecord(String searchKey);
}
