/*
 * Registers a command tree of the mod id, a model (wide or slim) and a default skin name. On
 * execution it copies strayskins/default/<model>/<name>.png under the server directory over
 * strayskins/skin/<player>.png, then records the player's name and UUID in
 * strayskins/players.json. Only names in DEFAULT_SKIN_NAMES get a node, so other names never reach
 * setDefaultSkin. A failed copy reports failure, returns 0 and skips the mapping.
 */
package com.mivalor.command;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivalor.StraySkins;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * /strayskins wide|slim 名称：换上默认皮肤
 */
public class StraySkinsCommand {

	/**
	 * 注册命令，每个模型和默认皮肤名称各一个字面量
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal(StraySkins.MOD_ID);
		for (String model : new String[] {"wide", "slim"}) {
			LiteralArgumentBuilder<CommandSourceStack> modelNode = Commands.literal(model);
			for (String skinName : StraySkins.DEFAULT_SKIN_NAMES) {
				modelNode.then(Commands.literal(skinName).executes(context -> setDefaultSkin(context.getSource(), model, skinName)));
			}
			// Attached after its leaves, since Brigadier's then builds the child node at that
			// moment.
			root.then(modelNode);
		}
		dispatcher.register(root);
	}

	/**
	 * 把默认皮肤复制为玩家的皮肤
	 */
	private static int setDefaultSkin(CommandSourceStack source, String model, String skinName) throws CommandSyntaxException {
		ServerPlayer player = source.getPlayerOrException();
		String playerName = player.getScoreboardName();
		Path serverDir = source.getServer().getServerDirectory();
		Path modDir = serverDir.resolve("strayskins");
		try {
			Path skinDir = modDir.resolve("skin");
			Files.createDirectories(skinDir);
			// REPLACE_EXISTING lets a player switch skins again; a missing default such as
			// wide/kai.png throws, leaving the old skin file in place.
			Files.copy(modDir.resolve("default").resolve(model).resolve(skinName + ".png"), skinDir.resolve(playerName + ".png"), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			StraySkins.LOGGER.error("设置默认皮肤失败: {}", e.getMessage(), e);
			source.sendFailure(Component.literal("设置皮肤失败: " + model + "/" + skinName));
			return 0;
		}
		updatePlayerMapping(serverDir, playerName, player.getUUID());
		source.sendSuccess(() -> Component.literal("皮肤已设置为 " + model + "/" + skinName), false);
		return 1;
	}

	/**
	 * 在 players.json 中记录玩家名与 UUID
	 */
	public static void updatePlayerMapping(Path serverDir, String playerName, UUID uuid) {
		if (playerName == null || uuid == null) {
			return;
		}
		Path mappingFile = serverDir.resolve("strayskins").resolve("players.json");
		try {
			// Merges into the existing map, so Kim then Lee gives both entries and a repeated name
			// replaces its UUID; unreadable or non-object JSON throws and the file stays as it
			// was.
			JsonObject players = Files.exists(mappingFile) ? JsonParser.parseString(Files.readString(mappingFile)).getAsJsonObject() : new JsonObject();
			players.addProperty(playerName, uuid.toString());
			Files.createDirectories(mappingFile.getParent());
			Files.writeString(mappingFile, players.toString());
		} catch (Exception e) {
			StraySkins.LOGGER.error("更新玩家映射失败: {}", e.getMessage(), e);
		}
	}
}
