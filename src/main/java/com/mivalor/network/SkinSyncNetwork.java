/*
 * Carries one JSON string from client to server whose optional skins and capes objects map file
 * names to Base64 PNG data. On receipt it writes only the entries named after the sending player
 * into strayskins/skin and strayskins/cape under the server directory, then records the sender's
 * name and UUID. initClientPayload registers the codec that the receiver decodes with; initServer
 * registers it and then the receiver.
 */
package com.mivalor.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivalor.StraySkins;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * 皮肤同步网络：客户端把自己的皮肤和披风发给服务端
 */
public class SkinSyncNetwork {

	/**
	 * 皮肤同步数据：{"skins": {...}, "capes": {...}}
	 */
	public record SkinSyncPayload(String data) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SkinSyncPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(StraySkins.MOD_ID, "skin_sync"));
		/**
		 * The whole JSON travels as one UTF-8 string field.
		 */
		public static final StreamCodec<ByteBuf, SkinSyncPayload> CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SkinSyncPayload::data, SkinSyncPayload::new);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/**
	 * 专用服务端：注册 payload 类型和接收器
	 */
	public static void initServer() {
		initClientPayload();
		initServerForIntegrated();
	}

	/**
	 * 注册客户端发往服务端的 payload 类型
	 */
	public static void initClientPayload() {
		PayloadTypeRegistry.playC2S().register(SkinSyncPayload.TYPE, SkinSyncPayload.CODEC);
	}

	/**
	 * 注册服务端接收器（集成服务端也用）
	 */
	public static void initServerForIntegrated() {
		// The player comes from the connection context, not the JSON, so it alone decides which
		// file names are read and written.
		ServerPlayNetworking.registerGlobalReceiver(SkinSyncPayload.TYPE, (payload, context) -> receive(payload, context.server(), context.player()));
	}

	private static void receive(SkinSyncPayload payload, MinecraftServer server, ServerPlayer player) {
		String playerName = player.getScoreboardName();
		Path modDir = server.getServerDirectory().resolve("strayskins");
		try {
			// A parse or Base64 error is logged and skips the mapping, but a skin already written
			// before a failing capes entry stays.
			JsonObject syncData = JsonParser.parseString(payload.data()).getAsJsonObject();
			saveOwnFile(syncData, "skins", modDir.resolve("skin"), playerName);
			saveOwnFile(syncData, "capes", modDir.resolve("cape"), playerName);
			StraySkins.updatePlayerMapping(server, playerName, player.getUUID());
		} catch (Exception e) {
			StraySkins.LOGGER.error("接收皮肤数据失败: {}", e.getMessage(), e);
		}
	}

	/**
	 * 只保存以发送者命名的条目
	 */
	private static void saveOwnFile(JsonObject syncData, String key, Path dir, String playerName) throws IOException {
		String fileName = playerName + ".png";
		if (syncData.has(key) && syncData.getAsJsonObject(key).has(fileName)) {
			// Folders are made only when there is an entry to write, so a payload of {} creates
			// none.
			Files.createDirectories(dir);
			Files.write(dir.resolve(fileName), Base64.getDecoder().decode(syncData.getAsJsonObject(key).get(fileName).getAsString()));
		}
	}
}
