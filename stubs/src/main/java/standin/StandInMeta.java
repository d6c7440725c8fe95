// Stand-in for the Minecraft server: item meta of an anvil result or a book.
package standin;

import java.util.ArrayList;
import java.util.List;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.inventory.meta.BookMeta;

final class StandInMeta implements BookMeta {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();
    private Component displayName;
    private Component title;
    private List<Component> pages = new ArrayList<>();

    @Override
    public Component displayName() {
        return displayName;
    }

    @Override
    public void displayName(Component name) {
        this.displayName = name;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : LEGACY.serialize(displayName);
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name == null ? null : LEGACY.deserialize(name);
    }

    @Override
    public boolean hasTitle() {
        return title != null;
    }

    @Override
    public String getTitle() {
        return title == null ? null : LEGACY.serialize(title);
    }

    @Override
    public boolean setTitle(String text) {
        // Always reports success here, even for a long title; Bukkit's book meta returns false and
        // keeps the old title when the text exceeds 32 characters.
        this.title = text == null ? null : LEGACY.deserialize(text);
        return true;
    }

    @Override
    public List<String> getPages() {
        return pages.stream().map(LEGACY::serialize).toList();
    }

    @Override
    public void setPages(List<String> newPages) {
        this.pages = new ArrayList<>(newPages.stream().map(LEGACY::deserialize).toList());
    }

    @Override
    public Component title() {
        return title;
    }

    @Override
    public BookMeta title(Component newTitle) {
        this.title = newTitle;
        return this;
    }

    @Override
    public List<Component> pages() {
        return List.copyOf(pages);
    }

    @Override
    public BookMeta pages(List<Component> newPages) {
        this.pages = new ArrayList<>(newPages);
        return this;
    }

    @Override
    public StandInMeta clone() {
        try {
            StandInMeta copy = (StandInMeta) super.clone();
            copy.pages = new ArrayList<>(pages);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
