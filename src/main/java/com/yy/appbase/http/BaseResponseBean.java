/*
 * Typed response wrapper with no members; HttpUtil passes null for it.
 */
package com.yy.appbase.http;

public class BaseResponseBean<T> {
}
