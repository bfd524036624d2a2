// 替身：游戏启动器，只做游戏对模组的那部分
package standin;

import com.google.gson.*;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.*;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.*;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Game {
	private static JsonObject entrypoints;

	// 用法：Game GAME_DIR PLAYER UUID [SERVER_DIR]
	public static void main(String[] args) throws Exception {
		Path serverDir = Path.of(args.length > 3 ? args[3] : args[0]);
		UUID uuid = UUID.fromString(args[2]);
		entrypoints = JsonParser.parseReader(new InputStreamReader(Game.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
		FabricLoader.getInstance().gameDir = serverDir;
		((ModInitializer) entrypoint("main")).onInitialize();
		// Server and client entrypoints run in one process here; Fabric runs the server entrypoint
		// only on a dedicated server, never in a client.
		if (args.length > 3) {
			((DedicatedServerModInitializer) entrypoint("server")).onInitializeServer();
		}
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null, null));
		((ClientModInitializer) entrypoint("client")).onInitializeClient();
		Minecraft client = new Minecraft(new File(args[0]), new User(args[1], uuid));
		ClientLifecycleEvents.CLIENT_STARTED.listeners.forEach(listener -> listener.onClientStarted(client));
		// 以该玩家身份加入服务端
		MinecraftServer server = new MinecraftServer(serverDir);
		ServerPlayer player = new ServerPlayer(args[1], uuid);
		ClientPlayNetworking.connection = new ServerPlayNetworking.Context(server, player);
		ClientPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(null, null, client));
		// 标准输入的每一行是玩家输入的命令
		CommandSourceStack source = new CommandSourceStack(server, player);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			try {
				dispatcher.execute(line.replaceFirst("^/", ""), source);
			} catch (CommandSyntaxException e) {
				System.out.println(e.getMessage());
			}
		}
	}

	private static Object entrypoint(String key) throws Exception {
		// Only the first class listed under a key is created; Fabric runs every listed entrypoint.
		return Class.forName(entrypoints.getAsJsonArray(key).get(0).getAsString()).getDeclaredConstructor().newInstance();
	}
}
