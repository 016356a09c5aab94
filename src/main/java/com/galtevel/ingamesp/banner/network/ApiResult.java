/*
 * Holds a promotion API response: a success flag, code, type, and a list of items that starts
 * empty.
 */
package com.galtevel.ingamesp.banner.network;

import java.util.ArrayList;

/** 프로모션 API 응답 */
public class ApiResult {
	public boolean success = false;
	public int code;
	public String type;
	public ArrayList<PromotionItem> listOfPromotionItem = new ArrayList<PromotionItem>();
}
