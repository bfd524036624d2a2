/*
 * Runs the mod against in-process stubs: a full start-up through the launcher and a loopback
 * session server, the default-skin command on a temporary server directory, and the sync receiver
 * fed through the codec. Registries, event listeners and System.in are static, so registrations
 * from one test may remain for later ones.
 */
package com.mivalor;

import static org.junit.jupiter.api.Assertions.*;

import com.mivalor.network.SkinSyncNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.ByteArrayInputStream;
import java.nio.file.*;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StraySkinsTest {
	static final UUID ID = UUID.randomUUID();
	@TempDir
	Path dir;

	String read(String path) throws Exception {
		return Files.readString(dir.resolve(path));
	}

	void write(String path, String text) throws Exception {
		Files.createDirectories(dir.resolve(path).getParent());
		Files.writeString(dir.resolve(path), text);
	}

	// 启动：服务端补齐默认皮肤，客户端下载皮肤，加入时发给服务端
	@Test
	void gameStartDownloadsAndSendsSkin() throws Exception {
		// The session server serves <folder>/<id>/skin.png with the id written without dashes; no
		// cape.png is written, so no cape file is expected.
		write("textures/" + ID.toString().replace("-", "") + "/skin.png", "skin");
		// A pre-edited default checks that start-up leaves existing server defaults alone.
		write("server/strayskins/default/wide/alex.png", "edited");
		var sessionServer = standin.SessionServer.start(dir.resolve("textures"), 0);
		System.setProperty("strayskins.sessionServer", "http://127.0.0.1:" + sessionServer.getAddress().getPort());
		// Empty standard input ends the launcher's command loop, so main returns.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		// A fourth argument makes the launcher also run the server entrypoint and use that folder
		// as the server directory.
		standin.Game.main(new String[] {dir + "/game", "Kim", ID.toString(), dir + "/server"});
		sessionServer.stop(0);
		assertEquals("skin", read("game/strayskins/skin/Kim.png"));
		assertFalse(Files.exists(dir.resolve("game/strayskins/cape/Kim.png")));
		assertEquals("edited", read("server/strayskins/default/wide/alex.png"));
		// Files.mismatch gives -1 when the two files are byte-for-byte equal.
		assertEquals(-1, Files.mismatch(dir.resolve("game/strayskins/default/slim/zuri.png"), dir.resolve("server/strayskins/default/slim/zuri.png")));
		assertEquals("skin", read("server/strayskins/skin/Kim.png"));
	}

	// 命令注册两次仍可用；拒绝未知名称；默认文件缺失时返回 0
	@Test
	void commandSetsDefaultSkin() throws Exception {
		write("strayskins/default/slim/alex.png", "alex");
		new StraySkins().onInitialize();
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		// Running every listener twice on one dispatcher checks that duplicate registrations merge
		// and still work.
		for (int i = 0; i < 2; i++) {
			CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
		}
		CommandSourceStack source = new CommandSourceStack(new MinecraftServer(dir), new ServerPlayer("Kim", ID));
		assertEquals(1, dispatcher.execute("strayskins slim alex", source));
		assertEquals("alex", read("strayskins/skin/Kim.png"));
		assertEquals("{\"Kim\":\"" + ID + "\"}", read("strayskins/players.json"));
		assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("strayskins slim bob", source));
		// kai is a known name with no wide/kai.png written, so the copy fails and the command
		// returns 0 instead of throwing.
		assertEquals(0, dispatcher.execute("strayskins wide kai", source));
		assertEquals("alex", read("strayskins/skin/Kim.png"));
	}

	void send(String player, String data) {
		ClientPlayNetworking.connection = new ServerPlayNetworking.Context(new MinecraftServer(dir), new ServerPlayer(player, ID));
		ClientPlayNetworking.send(new SkinSyncNetwork.SkinSyncPayload(data));
	}

	// 只存发送者自己的文件；{} 也记录映射；空名称忽略
	@Test
	void receiverStoresOnlySendersFiles() throws Exception {
		SkinSyncNetwork.initServer();
		send("Kim", "{\"skins\":{\"Kim.png\":\"cG5n\",\"Lee.png\":\"cG5n\"},\"capes\":{\"Kim.png\":\"cG5n\"}}");
		assertEquals("png", read("strayskins/skin/Kim.png"));
		assertEquals("png", read("strayskins/cape/Kim.png"));
		assertFalse(Files.exists(dir.resolve("strayskins/skin/Lee.png")));
		send("Lee", "{}");
		// A null name is ignored, so players.json keeps only the two mappings from the sends.
		StraySkins.updatePlayerMapping(new MinecraftServer(dir), null, ID);
		assertEquals("{\"Kim\":\"" + ID + "\",\"Lee\":\"" + ID + "\"}", read("strayskins/players.json"));
	}
}
