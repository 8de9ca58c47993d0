/*
 * An empty class that declares no members of its own.
 */
package com.garberia.epaper.chrismon.folioview.controller;

public class ArticleViewController
{
}
