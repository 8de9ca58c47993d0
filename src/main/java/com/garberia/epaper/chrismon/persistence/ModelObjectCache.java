/*
 * Declares a class in the persistence package that has no members.
 */
package com.garberia.epaper.chrismon.persistence;

public class ModelObjectCache
{
}
