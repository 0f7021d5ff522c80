/*
 * Builds one contact entry from a cursor row: a combined id, a row hash, the name with its pinyin
 * search keys, a phone value and a link-like value cut from it. The name and that value are run
 * through markMixedScript, while the pinyin keys are made from the name before marking.
 */
package com.baidu.searchbox.bsearch.database;

import android.database.Cursor;

import com.baidu.searchbox.bsearch.PinyinUtils;
import com.baidu.searchbox.bsearch.SuggestionHighlighter;

/**
 * ContactRecord 联系人记录实体类，用于存放联系人信息
 *
 */
public class ContactRecord extends BaseRecord {
    public static SuggestionHighlighter contactHelper = new SuggestionHighlighter();

    public int rowId = 0;
    public int baseId = 0;
    public int hashcode = 0; // hash of baseId + "_" + column 1
    public String name = "";
    public String pinyin = "";
    public String simplePinyin = "";
    public String lookupUri = "";
    public String phoneNum = "";

        public ContactRecord(Cursor fetchData,int columnValue){
        // A position of 0 or below goes to the first row; any other value moves straight to that
        // row.
        if(columnValue<=0){
            fetchData.moveToFirst();
        }else{
            fetchData.moveToPosition(columnValue);
        }
        baseId = computeId(fetchData);
        hashcode = hashKey(fetchData);
        name = fetchData.getString(5);
        phoneNum = fetchData.getString(1);
        if (phoneNum!=null&&phoneNum.length()>0) {
            String numeric = phoneNum;
            String[] split = numeric.split("/");
            for(int index=0;index<split.length;index++){
                split[index] = split[index].trim();
                if(split[index].equalsIgnoreCase("http:")){
                    lookupUri = split[index]; lookupUri+="//";
                }else{
                    if(split[index].length()>0){
                        lookupUri+=split[index];
                        break;
                    }
                }
            }
        }
        lookupUri = contactHelper.markMixedScript(lookupUri);
        String[] searchKeys = PinyinUtils.getSearchKeys(name);
        pinyin = searchKeys[0];
        simplePinyin = searchKeys[1];
        name = contactHelper.markMixedScript(name);
    }

        static int hashKey(Cursor cursor) {
        String key = computeId(cursor) + "_" + cursor.getString(1);
        return key.hashCode();
    }

    // combines column 4 and column 0 into one id
    static int computeId(Cursor cursor) {
        // Example: column 4 = 3 and column 0 = 42 give 30000042.
        return cursor.getInt(4) * 10000000 + cursor.getInt(0);
    }

}
