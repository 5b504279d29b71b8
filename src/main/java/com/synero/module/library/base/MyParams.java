package com.synero.module.library.base;

import java.util.LinkedHashMap;

/**
 * 请求/路由参数，按放入的顺序保存
 */
public class MyParams extends LinkedHashMap<String, String> {
}
