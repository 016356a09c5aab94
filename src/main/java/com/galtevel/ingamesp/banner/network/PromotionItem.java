package com.galtevel.ingamesp.banner.network;

/**
 * 프로모션 한 건. PID 프로모션 번호, RT 노출 타입, ED 종료 시각(epoch ms), IN 이미지 이름,
 * IU 이미지 URL, PL 링크, LT 링크 타입, S 순서, IW/IH 이미지 크기.
 */
public class PromotionItem {
	/** LT: SDK 웹뷰로 여는 링크. 그 외의 링크 타입은 단말의 앱(브라우저, 마켓)이 연다. */
	public static final int LINK_TYPE_WEBVIEW = 1;

	public int PID;
	public int RT;
	public String ED;
	public String IN;
	public String IU;
	public String PL;
	public int LT;
	public int S;
	public int IW;
	public int IH;

	public PromotionItem() {
	}

	public PromotionItem(int pid, int rt, String ed, String in, String iu, String pl, int lt, int s, int iw, int ih) {
		PID = pid;
		RT = rt;
		ED = ed;
		IN = in;
		IU = iu;
		PL = pl;
		LT = lt;
		S = s;
		IW = iw;
		IH = ih;
	}
}
