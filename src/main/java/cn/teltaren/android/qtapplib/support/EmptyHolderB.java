package cn.teltaren.android.qtapplib.support;

/**
 * 一个用作占位的空类
 */
public class EmptyHolderB {
}
