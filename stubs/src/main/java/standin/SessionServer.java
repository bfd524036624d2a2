// 替身：会话服务器，只听回环地址
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.StringJoiner;

public class SessionServer {
	private static final String PROFILE = "/session/minecraft/profile/";

	// 用法：SessionServer FOLDER PORT
	public static void main(String[] args) throws IOException {
		start(Path.of(args[0]), Integer.parseInt(args[1]));
	}

	public static HttpServer start(Path folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = null;
			if (path.startsWith(PROFILE)) {
				// textures 属性列出存在的材质
				String uuid = path.substring(PROFILE.length());
				StringJoiner textures = new StringJoiner(",");
				for (String kind : new String[] {"SKIN", "CAPE"}) {
					String file = uuid + "/" + kind.toLowerCase() + ".png";
					if (Files.exists(folder.resolve(file))) {
						textures.add("\"" + kind + "\":{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/" + file + "\"}");
					}
				}
				// Mojang's textures value also has timestamp, profileId and profileName, and its
				// profile response a name field.
				String value = Base64.getEncoder().encodeToString(("{\"textures\":{" + textures + "}}").getBytes());
				body = ("{\"id\":\"" + uuid + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"}]}").getBytes();
			} else if (Files.isRegularFile(folder.resolve(path.substring(1)))) {
				body = Files.readAllBytes(folder.resolve(path.substring(1)));
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
