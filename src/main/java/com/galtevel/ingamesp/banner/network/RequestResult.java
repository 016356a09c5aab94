package com.galtevel.ingamesp.banner.network;

/** 서버 요청 결과: HTTP 결과 코드와 본문(또는 오류 내용) */
public class RequestResult {
	public int result;
	public String msg;
}
