// 替身：Fabric Loader 专用服务端入口
package net.fabricmc.api;

public interface DedicatedServerModInitializer {
	void onInitializeServer();
}
