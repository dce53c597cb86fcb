/*
 * Declares an empty class: no fields, no methods, only the default constructor.
 */
package com.king.beautifulgame.data;

public class GameConfig {
}
