/*
 * Static, build-specific settings: a language table serialised to JSON, fixed on/off flags, and
 * the support-page and main-server locations. The flags mix types: isDataEyeOpen returns an int,
 * while the others return strings.
 */
package com.almevia;

import org.json.JSONArray;

/*
此类放定制的参数方法

*/
public class SelfUtils extends SharedUtils {



    public static String getLanguageMap() {
        // Each row is a language code followed by three display strings; the result is a JSON
        // array of string arrays, here a single row such as [["zh_cn", ...]].
        String[][] language={
                {"zh_cn","简体中文", "选择语言", "确定"},
        };
        JSONArray langArr = new JSONArray();

        for(int i=0;i<language.length;i++)
        {
            JSONArray strJsonArr = new JSONArray();
            for(String str:language[i])
            {
                strJsonArr.put(str);

            }
            langArr.put(strJsonArr);
        }

        return  langArr.toString();
    }

    public static int isDataEyeOpen()
    {
        // 0 关闭 1 开启
        return 1;
    }

    /**
     * Returned as the string "1", unlike the int flag above.
     */
    public static String isJediFlashOpen()
    {
        return "1";
    }

    public static String isProtectOpen()
    {
        return "0";
    }

  public static  String getKefuPageUrl()
  {
      return "http://main.studio.example/kefu/client/main.php";
  }

  public static String getMainServer()
    {
        return "https://main.studio.example";
    }
}
