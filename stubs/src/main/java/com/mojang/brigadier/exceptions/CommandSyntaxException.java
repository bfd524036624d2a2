// 替身：Brigadier 命令语法异常
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	/**
	 * Takes a plain message here; Brigadier's constructor takes an exception type and a Message.
	 */
	public CommandSyntaxException(String message) {
		super(message);
	}
}
