/*
 * Requests version data from ConstParams.UserUrl and builds a VersionVO from the reply, whose
 * "Data" field holds JSON text that is parsed a second time. It returns null when the request or
 * parsing fails, and an empty VersionVO when no version name is present.
 */
package com.caldadex.premiumnews.update;

import com.caldadex.premiumnews.model.VersionVO;
import com.caldadex.premiumnews.util.ConstParams;

import java.util.Date;

import org.json.JSONObject;

public class NoticeNet extends BaseNet{
	
	public static VersionVO checkVersion() {
		try {
			
			VersionVO notice = new VersionVO();
			
			// Using the current millisecond time as the date parameter makes each request URL
			// different.
			String Url = ConstParams.UserUrl +"?opType=AppVersion&date=" + new Date().getTime();
			
			String result = httpGet(Url);
			
			// The literal text "null" is treated the same as no response.
			if (result == null || result.equals("") || result.equals("null")){
				return null;
			}
			
			JSONObject jsonOneData = new JSONObject(result);
			String oneStr = jsonOneData.getString("Data");
			JSONObject jsonData = new JSONObject(oneStr);
			
			String id = getJsonValue(jsonData, "id");
			String versionCode = getJsonValue(jsonData, "version_code");
			String versionName = getJsonValue(jsonData, "version_name");			
			String url = getJsonValue(jsonData, "url");
			String update_type = getJsonValue(jsonData, "update_type");
			String remark_en = getJsonValue(jsonData, "remark_en");
			String remark_sc = getJsonValue(jsonData, "remark_sc");
			String remark_tc = getJsonValue(jsonData, "remark_tc");
			
			// If id, version_code or update_type is not numeric, parseInt throws, and the catch
			// returns null.
			if (versionName == null || versionName.equals("")){
				return notice;
			}
			else{
				notice.setId(Integer.parseInt(id));
				notice.setVersionCode(Integer.parseInt(versionCode));
				notice.setVersionName(versionName);
				notice.setUrl(url);
				notice.setUpdateType(Integer.parseInt(update_type));
				notice.setRemarkEn(remark_en);
				notice.setRemarkSc(remark_sc);
				notice.setRemarkTc(remark_tc);
				return notice;
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
