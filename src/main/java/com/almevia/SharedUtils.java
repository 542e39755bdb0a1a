package com.almevia;

/*
各游戏共用的参数方法，SelfUtils继承此类放本游戏定制的参数方法
*/
public class SharedUtils {
}
