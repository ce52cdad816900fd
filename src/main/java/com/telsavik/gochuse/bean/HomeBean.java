/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.telsavik.gochuse.bean;

public class HomeBean {

}
