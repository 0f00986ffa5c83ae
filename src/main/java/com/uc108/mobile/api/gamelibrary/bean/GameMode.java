package com.uc108.mobile.api.gamelibrary.bean;

/**
 * How a game is played: the classic game, or in play-together (open) rooms.
 */
public enum GameMode {
    MODE_CLASSIC, MODE_OPEN_ROOM
}
