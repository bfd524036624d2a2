/*
 * Sets up the mod on both sides: the common initializer hands the command dispatcher to
 * StraySkinsCommand whenever commands are registered, while the dedicated-server initializer
 * starts server networking through SkinSyncNetwork and then unpacks the bundled default skins into
 * the game directory. Default skins are copied from classpath resources under
 * assets/strayskins/default/{wide,slim} into strayskins/default/{wide,slim}, nine names per
 * variant, skipping any file already on disk. The client entry calls extractDefaultSkinsCommon
 * too, so both sides build the same folder layout. Name-to-UUID updates are passed to
 * StraySkinsCommand together with the server's directory.
 */
package com.mivalor;

import com.mivalor.command.StraySkinsCommand;
import com.mivalor.network.SkinSyncNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类是 Fabric 的通用入口，同时也是专用服务端入口。
 *
 * <p><b>客户端</b>加载入口：{@link com.mivalor.client.StraySkinsClient}
 *
 */
public class StraySkins implements ModInitializer, DedicatedServerModInitializer {
	/**
	 * 这是模块在代码中的引用名称。
	 */	
	public static final String MOD_ID = "strayskins";

	/**
	 * 日志记录器
	 */	
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	
	// 默认皮肤名称列表
	public static final String[] DEFAULT_SKIN_NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

	/**
	 * 通用初始化，客户端和服务端都会执行，请勿添加任何客户端相关内容，否则会崩溃服务器！
	 */
	@Override
	public void onInitialize() {
		LOGGER.info("Stray Skins loaded!");
		
		// 注册命令
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// The callback runs for each dispatcher the event delivers, so registration is tied to
			// the event rather than done once here.
			StraySkinsCommand.register(dispatcher);
			LOGGER.info("StraySkins commands registered");

		});
	}

	/**
	 * 专用服务端初始化。
	 *
	 * <p><b>此处的内容仅在专用服务端加载，如需添加客户端内容，请写在 StraySkinsClient 里</b>
	 */
	public void onInitializeServer() {
		LOGGER.info("服务器端已启动");
		
		// 初始化网络系统
		SkinSyncNetwork.initServer();
		
		// 在服务器启动时提取默认皮肤
		try {
			// 使用Fabric的API来获取服务器目录
			Path gameDir = FabricLoader.getInstance().getGameDir();
			
			// Failures are logged both here and inside extractDefaultSkinsForServer, so a missing
			// resource or an unwritable folder is reported but does not stop server start-up.
			extractDefaultSkinsForServer(gameDir);
			} catch (Exception e) {
			LOGGER.error("服务器端提取默认皮肤失败: {}", e.getMessage(), e);
		}
	}
	
	/**
	 * 更新玩家名与 UUID 的映射
	 */
	public static void updatePlayerMapping(MinecraftServer server, String playerName, UUID uuid) {

		// If either value is null the update is skipped without a log entry, so no half-filled
		// mapping is ever recorded.
		if (playerName != null && uuid != null) {
			// 使用已有的命令类中的方法
			StraySkinsCommand.updatePlayerMapping(server.getServerDirectory(), playerName, uuid);
			}
		}
	/**
	 * 服务端提取默认皮肤方法
	 */
	private void extractDefaultSkinsForServer(Path gameDir) {
		try {
			extractDefaultSkinsCommon(gameDir);
		} catch (Exception e) {
			LOGGER.error("提取默认皮肤时出错: {}", e.getMessage(), e);
		}
	}
	
	/**
	 * 通用的默认皮肤提取方法
	 */
	public static void extractDefaultSkinsCommon(Path gameDir) throws IOException {
		
		// 创建默认皮肤目录
		Path defaultDir = gameDir.resolve("strayskins").resolve("default");
		Path wideDir = defaultDir.resolve("wide");
		Path slimDir = defaultDir.resolve("slim");
		
		// The per-variant createDirectories calls also create missing parents, so this step only
		// makes sure the base folder exists before either variant is handled.
		if (!Files.exists(defaultDir)) {
			Files.createDirectories(defaultDir);
		}
		
		// 提取宽臂皮肤
		extractDefaultSkinSubdir("wide", wideDir);
		
		// 提取细臂皮肤
		extractDefaultSkinSubdir("slim", slimDir);
	}
	
	/**
	 * 提取默认皮肤到指定子目录
	 */
	public static void extractDefaultSkinSubdir(String subdir, Path targetDir) throws IOException {
		if (!Files.exists(targetDir)) {
			Files.createDirectories(targetDir);
		}
		
		for (String skinName : DEFAULT_SKIN_NAMES) {
			// 资源路径
			String resourcePath = "/assets/strayskins/default/" + subdir + "/" + skinName + ".png";
			
			// 目标文件
			Path targetFile = targetDir.resolve(skinName + ".png");
			
			// 如果文件不存在，则提取
			if (!Files.exists(targetFile)) {
				// A file is copied only when the target is absent, so a skin already placed in the
				// folder is kept; a missing resource is logged and the loop moves on to the next
				// name instead of failing.
				try (InputStream inputStream = StraySkins.class.getResourceAsStream(resourcePath)) {
					if (inputStream != null) {
						Files.copy(inputStream, targetFile, StandardCopyOption.REPLACE_EXISTING);
						} else {
						LOGGER.warn("未找到资源: {}", resourcePath);
						}
					}
				}
			}
		}
}
