package com.galtevel.auth;

/** 로그인 화면 쪽 리스너. GaltevelAuth 는 보관하고 로그인 단계에 넘길 뿐 호출하는 메서드는 없다. */
public interface LoginGUIListener {
}
