/*
 * Immutable holder for a titled entry with optional type, id and links.
 */
package com.calravel.news

class Parent(val type: String?, val id: String?, val title: String, val apiLink: String?, val htmlLink: String?)
