package cn.uc.gamesdk;

public enum UCLayoutMode {
	DEFAULT
}
