// Stand-in for Fabric Loader's net.fabricmc.api.Environment: marks client-only code. Here it is a plain marker;
// the launcher runs server and client in one process and strips nothing.
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
