// Stand-in for FabricClientCommandSource (Fabric API): the source of a client-side command.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
