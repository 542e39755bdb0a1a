/*
 * Supplies the game's display name, either fixed or chosen by language code.
 */
package com.almevia;

public class PlatformBase
{
    public  static String GetGameName()
    {
     return "正统三国";
    }

    public  static  String GetGameName2(String lang)
    {
        // 日文及其他语言使用默认名称
        String gameName ="三国炎血伝";
        // Codes match exactly and case-sensitively, so only "zh", "zh_hant", "ko" and "en" get
        // their own names; anything else, including "zh_CN" or "ja", gets the default.
        if(lang.equals("zh"))
        {
          gameName = "正统三国";
        }else if(lang.equals("zh_hant"))
        {
          gameName="正統三國";
        }else if(lang.equals("ko"))
        {
          gameName="문정천하";
        }else if(lang.equals("en"))
        {
          gameName="Kingdoms Go";
        }
        return gameName;
    }
}
