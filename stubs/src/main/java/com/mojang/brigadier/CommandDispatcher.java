// 替身：Brigadier 命令分发器，逐词匹配字面量
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
	private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

	/**
	 * Returns nothing here, while Brigadier's register returns the built LiteralCommandNode.
	 */
	public void register(LiteralArgumentBuilder<S> command) {
		root.then(command);
	}

	// 未知或不完整的输入都被拒绝
	public int execute(String input, S source) throws CommandSyntaxException {
		LiteralArgumentBuilder<S> node = root;
		for (String word : input.trim().split(" +")) {
			node = node.children.get(word);
			if (node == null) {
				throw new CommandSyntaxException("未知的命令: " + input);
			}
		}
		if (node.command == null) {
			throw new CommandSyntaxException("命令不完整: " + input);
		}
		return node.command.run(new CommandContext<>(source));
	}
}
