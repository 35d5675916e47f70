// The launcher's part of Fabric Loader: names the Mixin service to sponge-mixin.
package launcher.boot;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinHostBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Teldaza launcher"; }
    @Override public String getServiceClassName() { return MixinHostService.class.getName(); }
    @Override public void bootstrap() { }
}
