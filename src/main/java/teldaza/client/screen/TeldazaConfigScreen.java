/*
 * Shows one slider per configuration key, grouped into four tabs by section, and sends slider
 * changes to the server as update payloads. The init method rebuilds every tab, and each tab's
 * constructor registers its sliders in a shared list. Each tick, every slider in that list gets
 * its editable state from the local player's permission check and pulls the latest value from
 * ClientConfigState. After a change is sent, the slider ignores mismatching synced values for up
 * to ten ticks, so the server's answer can arrive before the slider snaps back. The render method
 * adds the title and a line saying whether edits are live or read-only.
 */
package teldaza.client.screen;

import teldaza.client.state.ClientConfigState;
import teldaza.config.ConfigKey;
import teldaza.network.ConfigUpdatePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_8030;
import net.minecraft.class_8087;
import net.minecraft.class_8088;
import net.minecraft.class_8089;

@Environment(EnvType.CLIENT)
public final class TeldazaConfigScreen extends class_437 {
  private final class_437 parent;
  private final class_8088 tabManager = new class_8088(this::method_37063, this::method_37066);
  /**
   * Filled by each ConfigTab constructor and cleared at the start of init, so re-running init does
   * not keep ticking sliders from the old tabs.
   */
  private final List<ConfigSlider> sliders = new ArrayList<>();
  private class_8089 tabs;

  public TeldazaConfigScreen(class_437 parent) {
    super(class_2561.method_43471("screen.teldaza.config.title"));
    this.parent = parent;
  }

  @Override
  protected void method_25426() {
    sliders.clear();
    ConfigTab blind = new ConfigTab(ConfigKey.Section.BLIND, "screen.teldaza.config.blind");
    ConfigTab deaf = new ConfigTab(ConfigKey.Section.DEAF, "screen.teldaza.config.deaf");
    ConfigTab mute = new ConfigTab(ConfigKey.Section.MUTE, "screen.teldaza.config.mute");
    ConfigTab game = new ConfigTab(ConfigKey.Section.GAME, "screen.teldaza.config.game");
    tabs = class_8089.method_48623(tabManager, field_22789).method_48631(blind, deaf, mute, game).method_48627();
    method_37063(tabs);
    tabs.method_49613();
    // The tab content starts 42 pixels down, below the title lines at 8 and 28. It leaves 12
    // pixels at each side and 40 at the bottom, and is never shorter than 40.
    tabManager.method_48616(new class_8030(12, 42, field_22789 - 24, Math.max(40, field_22790 - 82)));
    tabs.method_48987(0, false);
    method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
        .method_46434(field_22789 / 2 - 75, field_22790 - 28, 150, 20).method_46431());
  }

  @Override
  public void method_25419() {
    field_22787.method_1507(parent);
  }

  @Override
  public boolean method_25421() {
    return false;
  }

  @Override
  public void method_25393() {
    // Recomputed every tick, so a permission change takes effect while the screen stays open.
    boolean editable = field_22787.field_1724 != null && field_22787.field_1724.method_5687(2);
    sliders.forEach(slider -> {
      slider.field_22763 = editable;
      slider.syncFromServer();
    });
  }

  @Override
  public boolean method_25404(int keyCode, int scanCode, int modifiers) {
    // The tab bar sees each key first; if it does not take the key, or no tabs exist yet, the
    // normal screen handling runs.
    return tabs != null && tabs.method_48988(keyCode) || super.method_25404(keyCode, scanCode, modifiers);
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    method_25420(graphics, mouseX, mouseY, partialTick);
    graphics.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFF);
    // Same check as in the tick method, so the status line matches the sliders' editable state.
    boolean editable = field_22787.field_1724 != null && field_22787.field_1724.method_5687(2);
    graphics.method_27534(field_22793,
        class_2561.method_43471(editable ? "screen.teldaza.config.live" : "screen.teldaza.config.read_only"),
        field_22789 / 2, 28, editable ? 0x80FF80 : 0xFFAA55);
    super.method_25394(graphics, mouseX, mouseY, partialTick);
  }

  @Environment(EnvType.CLIENT)
  private final class ConfigTab implements class_8087 {
    private final class_2561 title;
    private final List<class_339> widgets = new ArrayList<>();

    /**
     * Takes the keys of one section in ConfigKey's declared order; each slider is shown in this
     * tab and also registered in the outer list for ticking. A section with no keys gives an empty
     * tab.
     */
    private ConfigTab(ConfigKey.Section section, String titleKey) {
      this.title = class_2561.method_43471(titleKey);
      Arrays.stream(ConfigKey.values()).filter(key -> key.section() == section).forEach(key -> {
        ConfigSlider slider = new ConfigSlider(key);
        widgets.add(slider);
        sliders.add(slider);
      });
    }

    @Override
    public class_2561 method_48610() {
      return title;
    }

    @Override
    public void method_48612(Consumer<class_339> consumer) {
      widgets.forEach(consumer);
    }

    @Override
    public void method_48611(class_8030 area) {
      // Two columns from an area width of 500. Example: a 600-wide area gives (600 - 8) / 2 = 296,
      // capped to 280. The 568-pixel grid is then centred with 16 pixels on each side, and rows
      // are 24 apart, starting 4 below the top.
      int columns = area.comp_1196() >= 500 ? 2 : 1;
      int gap = 8;
      int widgetWidth = Math.min(280, (area.comp_1196() - gap * (columns - 1)) / columns);
      for (int index = 0; index < widgets.size(); index++) {
        int column = index % columns;
        int row = index / columns;
        class_339 widget = widgets.get(index);
        widget.method_25358(widgetWidth);
        widget.method_46421(area.method_49620() + (area.comp_1196() - (widgetWidth * columns + gap * (columns - 1))) / 2
            + column * (widgetWidth + gap));
        widget.method_46419(area.method_49618() + 4 + row * 24);
      }
    }
  }

  @Environment(EnvType.CLIENT)
  private final class ConfigSlider extends class_357 {
    private final ConfigKey key;
    private int pendingTicks;

    private ConfigSlider(ConfigKey key) {
      // The slider holds the normalized form of the value; normalize and denormalize on the key
      // convert to and from the config value.
      super(0, 0, 200, 20, class_2561.method_43473(), key.normalize(ClientConfigState.value(key)));
      this.key = key;
      // Initial editable state; the screen's tick method refreshes it from then on.
      field_22763 = field_22787.field_1724 != null && field_22787.field_1724.method_5687(2);
      method_25346();
    }

    @Override
    protected void method_25346() {
      // The label is the key's translation, followed by ": " and the formatted config value of the
      // slider's current position.
      method_25355(class_2561.method_43471("config.teldaza." + key.id())
          .method_27693(": " + key.format(key.denormalize(field_22753))));
    }

    @Override
    protected void method_25344() {
      // Only editable sliders send. Each send starts a 10-tick window in which syncFromServer
      // leaves the local value alone.
      if (field_22763) {
        pendingTicks = 10;
        ClientPlayNetworking.send(new ConfigUpdatePayload(key.id(), key.denormalize(field_22753)));
      }
    }

    /**
     * Compares in normalized units with a 0.0001 tolerance. Inside the window, a match ends the
     * window early and a mismatch is ignored; once the window has run out, any mismatch overwrites
     * the slider and its label. For example, if the user drags to 0.5 while the state still reads
     * 0.3, the slider stays at 0.5 for ten ticks and then jumps back to 0.3 unless the server
     * confirms the change.
     */
    private void syncFromServer() {
      double synchronizedValue = key.normalize(ClientConfigState.value(key));
      if (pendingTicks > 0) {
        pendingTicks--;
        if (Math.abs(field_22753 - synchronizedValue) <= 0.0001) pendingTicks = 0;
        else return;
      }
      if (Math.abs(field_22753 - synchronizedValue) > 0.0001) {
        field_22753 = synchronizedValue;
        method_25346();
      }
    }
  }
}
