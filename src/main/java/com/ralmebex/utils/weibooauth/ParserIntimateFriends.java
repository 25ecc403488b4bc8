/*
 * Parses a JSON reply of the form {"data":{"curnum":n,"info":[{"head","name","nick"}...]}} into a
 * list of IntimateFriendsInfo.
 */
package com.ralmebex.utils.weibooauth;

import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.utils.Print;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserIntimateFriends {

	/**
	 * These fields are overwritten on each entry, so after a parse they hold the values of the
	 * last object entry.
	 */
	private String head = "";
	private String name = "";
	private String nick = "";
	
	/**
	 * Returns null for null or empty input and for any parse failure, such as a missing "data",
	 * "curnum", "info" or entry field. An "info" array with no entries gives an empty list.
	 */
	public ArrayList<IntimateFriendsInfo> personJson(String str){
		
		if(str != null && str.length() > 0){
			ArrayList<IntimateFriendsInfo> personInfos = new ArrayList<IntimateFriendsInfo>();
			try {
				Print.d("PersonIntimateFriends", "personJson", "str--" + str);
				JSONObject obj = new JSONObject(str);
				JSONObject obj2 = obj.getJSONObject("data");
				
				if (obj2 != null) {
					int curnum = obj2.getInt("curnum");
					Print.d("PersonIntimateFriends", "personJson", "curnum--" + curnum);
					
					JSONArray objArray = obj2.getJSONArray("info");
					if (objArray != null) {
						for (int i = 0; i < objArray.length(); i++) {
							IntimateFriendsInfo info = new IntimateFriendsInfo();
							// opt returns the entry at this index, and an entry that is JSON null
							// is skipped without adding an item.
							JSONObject object = (JSONObject) objArray.opt(i);
							if (object != null) {
								head = object.getString("head");
								name = object.getString("name");
								nick = object.getString("nick");

								info.setHeadURL(head);
								info.setName(name);
								info.setNick(nick);
								personInfos.add(info);
							}
							Print.d("PersonIntimateFriends", "personJson", "head--" + head + "--name--" + name + "--nick--" + nick);
						}
					}
				}
			} catch (Exception e) {
				Print.d("PersonIntimateFriends", "personJson", "parse error--" + e);
				return null;
			}
			return personInfos;
		}else
			return null;
	}

}
