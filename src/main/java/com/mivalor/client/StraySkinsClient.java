/*
 * Client side of the skin sync: after the game finishes starting, it fetches the signed-in
 * account's own skin and cape from the profile service into strayskins/skin and strayskins/cape
 * and unpacks the bundled default skins. When the player joins a server, it reads those two files
 * back and sends them as a JSON payload of Base64 strings. Payload types are registered before the
 * callbacks are set up, and integrated-server handlers are registered as well, so single-player
 * worlds receive the same payload. Download and send errors are logged rather than thrown, so a
 * failed step leaves files from earlier runs in place.
 */
package com.mivalor.client;

import com.google.gson.JsonObject;
import com.mivalor.StraySkins;
import com.mivalor.network.SkinSyncNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

/**
 * 此类是 Fabric 的客户端入口。
 * <h2>仅在客户端加载，服务端请勿添加任何内容，否则会崩溃服务器！</h2>
 *
 */
public class StraySkinsClient implements ClientModInitializer {

	/**
	 * 客户端初始化
	 */
	@Override
	public void onInitializeClient() {
		
		// 初始化网络payload注册
		SkinSyncNetwork.initClientPayload();
		
		// 注册在客户端启动完成后执行的回调
		ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
			// 使用日志框架记录信息
			StraySkins.LOGGER.info("客户端已启动，开始提取皮肤数据...");
			
			// 提取正版玩家皮肤
			extractSkinTextures(client);
			
			// 提取默认皮肤
			extractDefaultSkins(client);
		});
		
		// 注册玩家加入服务器时的事件，用于同步皮肤数据
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// 发送皮肤数据到服务端
			sendSkinDataToServer(client);
		});
		
		// 初始化集成服务端的网络处理（用于单人游戏模式）
		SkinSyncNetwork.initServerForIntegrated();
	}
	
	/**
	 * Saves the current account's skin and cape as <player name>.png under strayskins/skin and
	 * strayskins/cape, replacing the previous copy; these are the exact paths sendSkinDataToServer
	 * reads on join.
	 */
	private void extractSkinTextures(Minecraft client) {
		try {
			// 确保用户会话不为空
			if (client.getUser() == null) {
				StraySkins.LOGGER.error("会话为空，无法提取皮肤");
				return;
			}
			
			// 创建strayskins目录
			Path gameDir = client.gameDirectory.toPath();
			Path modDir = gameDir.resolve("strayskins");
			Path skinDir = modDir.resolve("skin");
			Path capeDir = modDir.resolve("cape");
			if (!Files.exists(modDir)) {
				Files.createDirectories(modDir);
			}
			if (!Files.exists(skinDir)) {
				Files.createDirectories(skinDir);
			}
			if (!Files.exists(capeDir)) {
				Files.createDirectories(capeDir);
			}
			
			// 获取玩家信息
			String playerName = client.getUser().getName();
			// The profile id is reduced to its 32-character form without dashes for the profile
			// URL; with no id the literal "unknown" is used in its place.
			String playerUUID = client.getUser().getProfileId() != null ? client.getUser().getProfileId().toString().replace("-", "") : "unknown";
			
			// 尝试获取玩家档案信息并下载皮肤
			try {
				// 构建玩家档案API URL
				String apiUrl = System.getProperty("strayskins.sessionServer", "https://sessionserver.mojang.com") + "/session/minecraft/profile/" + playerUUID;
				
				// 创建HTTP连接
				URL url = new URL(apiUrl);
				// The base address comes from the strayskins.sessionServer system property when it
				// is set, and each connect and read wait is capped at five seconds.
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try (InputStream inputStream = connection.getInputStream()) {
						// 读取响应内容
						String response = new String(inputStream.readAllBytes());
						
						// 解析JSON响应
						// 找到textures部分
						int texturesStart = response.indexOf("\"textures\"");
						// The response is scanned as text, not parsed: the first "value":" after
						// "textures" is taken as the Base64 property, which decodes to a second
						// JSON document holding the SKIN and CAPE entries.
						if (texturesStart != -1) {
							// 找到value的base64字符串
							int valueStart = response.indexOf("\"value\":\"", texturesStart);
							if (valueStart != -1) {
								valueStart += 9; // 跳过"\"value\":\""
								int valueEnd = response.indexOf("\"", valueStart);
								if (valueEnd != -1) {
									String base64Value = response.substring(valueStart, valueEnd);
									
									// 解码base64
									String decoded = new String(Base64.getDecoder().decode(base64Value));
									
									// 找到SKIN部分的URL
									int skinIndex = decoded.indexOf("\"SKIN\"");
									if (skinIndex != -1) {
										// 找到URL
										int urlIndex = decoded.indexOf("\"url\": \"", skinIndex);
										if (urlIndex == -1) {
											urlIndex = decoded.indexOf("\"url\":\"", skinIndex);
										}
										// Index 6 of the match is the space in the spaced form
										// "url": " (8 characters) and a quote in the compact form
										// "url":" (7 characters), which decides how far to skip to
										// reach the address.
										if (urlIndex != -1) {
											// 跳过"\"url\": \""或"\"url\":\""
											if (decoded.charAt(urlIndex + 6) == ' ') {
												urlIndex += 8; // 跳过"\"url\": \""
											} else {
												urlIndex += 7; // 跳过"\"url\":\""
											}
											int urlEndIndex = decoded.indexOf("\"", urlIndex);
											if (urlEndIndex != -1) {
												String skinUrl = decoded.substring(urlIndex, urlEndIndex);
												
												// 保存皮肤文件到 skin 文件夹
												Path skinFile = skinDir.resolve(playerName + ".png");
												
												// 下载皮肤
												downloadSkin(skinUrl, skinFile);
											}
										}
									}
									
									// 找到CAPE部分的URL
									int capeIndex = decoded.indexOf("\"CAPE\"");
									// The cape is searched for on its own, so an account with a
									// skin but no cape simply gets no file in the cape folder.
									if (capeIndex != -1) {
										// 找到URL
										int urlIndex = decoded.indexOf("\"url\": \"", capeIndex);
										if (urlIndex == -1) {
											urlIndex = decoded.indexOf("\"url\":\"", capeIndex);
										}
										if (urlIndex != -1) {
											// 跳过"\"url\": \""或"\"url\":\""
											if (decoded.charAt(urlIndex + 6) == ' ') {
												urlIndex += 8; // 跳过"\"url\": \""
											} else {
												urlIndex += 7; // 跳过"\"url\":\""
											}
											int urlEndIndex = decoded.indexOf("\"", urlIndex);
											if (urlEndIndex != -1) {
												String capeUrl = decoded.substring(urlIndex, urlEndIndex);
												
												// 保存披风文件到 cape 文件夹
												Path capeFile = capeDir.resolve(playerName + ".png");
												
												// 下载披风
												downloadSkin(capeUrl, capeFile);
											}
										}
									}
								}
							}
						}
					}
				} else {
					// Only a non-200 reply is disconnected here; on success the stream is closed
					// by the try-with-resources block.
					connection.disconnect();
				}
			} catch (Exception e) {
				StraySkins.LOGGER.error("获取玩家档案失败: {}", e.getMessage(), e);
			}
		} catch (Exception e) {
			StraySkins.LOGGER.error("提取皮肤时出错: {}", e.getMessage(), e);
		}
	}
	
	/**
	 * Streams the body straight into outputFile. A non-200 status writes nothing and an IO failure
	 * is only logged, so callers never see an exception.
	 */
	private void downloadSkin(String urlString, Path outputFile) {
		try {
			// 创建HTTP连接
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			
			// 检查响应代码
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 下载皮肤
				try (InputStream inputStream = connection.getInputStream()) {
					Files.copy(inputStream, outputFile, StandardCopyOption.REPLACE_EXISTING);
					}
				} else {
					connection.disconnect();
				}
			} catch (IOException e) {
			StraySkins.LOGGER.error("下载皮肤图片失败: {}", e.getMessage(), e);
			}
		}
	
	private void extractDefaultSkins(Minecraft client) {
		try {
			Path gameDir = client.gameDirectory.toPath();
			// Runs the same extraction as the dedicated server, pointed at the client's game
			// directory, so clients and single-player worlds also get strayskins/default.
			StraySkins.extractDefaultSkinsCommon(gameDir);
		} catch (Exception e) {
			StraySkins.LOGGER.error("提取默认皮肤时出错: {}", e.getMessage(), e);
		}
	}
	/**
	 * 发送皮肤数据到服务端
	 */
	private void sendSkinDataToServer(Minecraft client) {
		try {
			// Nothing is sent when there is no session or the strayskins folder was never created;
			// in every other case exactly one payload goes out.
			if (client.getUser() == null) {
				return;
			}
			
			Path gameDir = client.gameDirectory.toPath();
			Path modDir = gameDir.resolve("strayskins");
			
			if (!Files.exists(modDir)) {
				return;
			}
			
			// 获取玩家信息
			String playerName = client.getUser().getName();
			
			// 构建皮肤和披风文件名
			String skinFileName = playerName + ".png";
			// Skin and cape share one file name and are told apart only by their folder, skin or
			// cape.
			String capeFileName = playerName + ".png";
			
			// 构建皮肤数据映射
			JsonObject syncData = new JsonObject();
			boolean hasData = false;
			
			// 读取皮肤文件
			Path skinFile = modDir.resolve("skin").resolve(skinFileName);
			if (Files.exists(skinFile)) {
				JsonObject skins = new JsonObject();
				byte[] fileData = Files.readAllBytes(skinFile);
				String base64Data = Base64.getEncoder().encodeToString(fileData);
				skins.addProperty(skinFileName, base64Data);
				// The resulting shape is
				// {"skins":{"<name>.png":"<base64>"},"capes":{"<name>.png":"<base64>"}}, with each
				// inner object present only when its file exists.
				syncData.add("skins", skins);
				hasData = true;
			}
			
			// 读取披风文件
			Path capeFile = modDir.resolve("cape").resolve(capeFileName);
			if (Files.exists(capeFile)) {
				JsonObject capes = new JsonObject();
				byte[] fileData = Files.readAllBytes(capeFile);
				String base64Data = Base64.getEncoder().encodeToString(fileData);
				capes.addProperty(capeFileName, base64Data);
				syncData.add("capes", capes);
				hasData = true;
			}
			
			// 发送到服务端
			if (!hasData) {
				// 即使没有数据也要发送一个空的同步数据
				JsonObject emptyData = new JsonObject();
				// With no files the payload text is "{}", so the server still receives a sync
				// message on every join.
				ClientPlayNetworking.send(new SkinSyncNetwork.SkinSyncPayload(emptyData.toString()));
			} else {
				// 直接发送同步数据
				ClientPlayNetworking.send(new SkinSyncNetwork.SkinSyncPayload(syncData.toString()));
				}
		} catch (Exception e) {
			StraySkins.LOGGER.error("发送皮肤数据失败: {}", e.getMessage(), e);
			}
		}
}
