// Stand-in for Fabric Loader's net.fabricmc.api.EnvType: only the side Teldaza names.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
