package com.garberia.epaper.chrismon.utils;

/**
 * A token that proves the right to modify an object; keys are compared by identity.
 */
public class ModificationKey
{
}
