/*
 * Declares the empty class GameRespResult, which has no fields or methods.
 */
package com.welverex.sns.game.data.bean;

public class GameRespResult {
}
