// Stand-in for the Minecraft server: loads one plug-in jar and plays the host's part, one console line
// at a time. Not a game server: players, chat, commands, signs, books and anvils are lines of text.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.UnsafeValues;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements Server, PluginManager, BukkitScheduler, AsyncScheduler, BanList<String> {
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final boolean folia;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final JavaPluginLoader loader;
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, Set<String>> granted = new HashMap<>();
    private final Map<String, String> bans = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Queue<QueuedTask> mainQueue = new ConcurrentLinkedQueue<>();
    private final List<Future<?>> asyncTasks = new ArrayList<>();
    private final ScheduledExecutorService async = Executors.newScheduledThreadPool(1, r -> {
        Thread t = new Thread(r, "Stand-in async");
        t.setDaemon(true);
        return t;
    });
    private final ConsoleCommandSender console = new Console();
    private JavaPlugin plugin;

    /** A server whose plugins/ folder lies under root and whose output goes to out. */
    public StandInServer(Path root, boolean folia, PrintStream out) {
        this.folia = folia;
        this.out = out;
        this.loader = new JavaPluginLoader(this, root.resolve("plugins").toFile(), folia);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String level = r.getLevel() == Level.INFO ? "" : r.getLevel() + " ";
                print("[log] " + level + r.getMessage() + (r.getThrown() == null ? "" : " (" + r.getThrown() + ")"));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        boolean folia = args.length > 1 && args[0].equals("--folia");
        if (args.length == 0 || args.length > 2 || (args.length == 2 && !folia)) {
            System.err.println("usage: java -jar stand-in-server.jar [--folia] <plugin.jar>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(Path.of(""), folia, System.out);
        server.load(new File(args[args.length - 1]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.line(line);
        }
        server.stop();
    }

    /** Loads the plug-in, registers its commands and enables it; a failing enable disables it again. */
    public void load(File file) throws Exception {
        print("[server] Starting the stand-in server (" + getName() + ")");
        plugin = loader.loadPlugin(file);
        plugin.getDescription().getCommands().forEach((name, entry) -> {
            PluginCommand command = new PluginCommand(name, PluginDescriptionFile.aliases(entry), plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            command.getAliases().forEach(a -> commands.put(a.toLowerCase(Locale.ROOT), command));
        });
        try {
            loader.enablePlugin(plugin);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error enabling " + plugin.getName(), t);
            disable();
        }
        runMainQueue();
    }

    public void stop() {
        disable();
        async.shutdownNow();
        print("[server] Stopped");
    }

    private void disable() {
        if (plugin != null && plugin.isEnabled()) {
            loader.disablePlugin(plugin);
        }
        cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /** One console line; whatever it causes is printed before this returns. */
    public void line(String line) {
        String[] words = line.split(" ", 3);
        String text = words.length > 2 ? words[2] : "";
        StandInPlayer p = words.length > 1 ? online.get(words[1].toLowerCase(Locale.ROOT)) : null;
        boolean needsPlayer = Set.of("quit", "chat", "cmd", "sign", "book", "anvil").contains(words[0]);
        if (needsPlayer && p == null) {
            print("[server] " + (words.length > 1 ? words[1] : "That player") + " is not online");
            return;
        }
        try {
            switch (words[0]) {
                case "", "#" -> { }
                case "join" -> join(words[1]);
                case "quit" -> leave(p);
                case "perm" -> grant(words[1], text);
                case "chat" -> chat(p, text);
                case "cmd" -> playerCommand(p, text);
                case "sign" -> sign(p, text);
                case "book" -> book(p, text);
                case "anvil" -> anvil(p, text);
                case "tab" -> tab(words[1].equalsIgnoreCase("console") ? console : p, text);
                case "console" -> {
                    String command = line.substring(Math.min(line.length(), 8));
                    if (!dispatch(console, command)) {
                        print("[console] Unknown command: " + command);
                    }
                }
                default -> print("[server] Unknown line: " + line);
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "Error handling '" + line + "'", e);
        }
        runMainQueue();
    }

    private void join(String name) {
        String reason = bans.get(name.toLowerCase(Locale.ROOT));
        if (reason != null) {
            print("[server] " + name + " cannot join, banned: " + reason);
            return;
        }
        Set<String> perms = granted.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new HashSet<>());
        StandInPlayer p = new StandInPlayer(this, name, perms);
        online.put(name.toLowerCase(Locale.ROOT), p);
        print("[server] " + name + " joined");
        callEvent(new PlayerJoinEvent(p));
    }

    private void leave(StandInPlayer p) {
        online.remove(p.getName().toLowerCase(Locale.ROOT));
        p.setOffline();
        print("[server] " + p.getName() + " left");
        callEvent(new PlayerQuitEvent(p));
    }

    /**
     * No PlayerKickEvent is fired, so listeners cannot cancel or reword a kick as on a server; the
     * player simply leaves through the quit event.
     */
    void kick(StandInPlayer p, String reason) {
        if (p.isOnline()) {
            print("[kick " + p.getName() + "] " + reason);
            leave(p);
        }
    }

    private void grant(String name, String permission) {
        granted.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new HashSet<>()).add(permission);
        print("[server] " + name + " now has " + permission);
    }

    /** Chat as a server passes it: the Spigot event, then the Paper one, then what others see. */
    private void chat(StandInPlayer p, String message) {
        // Both chat events are built as asynchronous but fired on the console thread, where a
        // server fires them off its main thread; the recipient set and legacy format are never
        // applied, since one line is printed from the final message alone.
        AsyncPlayerChatEvent legacy = new AsyncPlayerChatEvent(true, p, message, new LinkedHashSet<>(online.values()));
        callEvent(legacy);
        if (legacy.isCancelled()) {
            return;
        }
        AsyncChatEvent chat = new AsyncChatEvent(true, p, Component.text(legacy.getMessage()));
        callEvent(chat);
        if (!chat.isCancelled()) {
            print("[chat] <" + p.getName() + "> " + plain(chat.message()));
        }
    }

    private void playerCommand(StandInPlayer p, String text) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, text.startsWith("/") ? text : "/" + text);
        callEvent(event);
        if (!event.isCancelled() && !dispatch(p, event.getMessage().substring(1))) {
            // No plug-in owns it: shown as the server would run it.
            print("[command " + p.getName() + "] " + event.getMessage());
        }
    }

    /** Runs a plug-in command; false when no plug-in declares it. */
    private boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            return false;
        }
        // The executor's return value is ignored and no permission check runs, whereas Bukkit's
        // PluginCommand refuses a sender lacking the command's permission and sends the usage
        // message when onCommand returns false.
        if (command.getExecutor() != null && plugin.isEnabled()) {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
        return true;
    }

    private void tab(CommandSender sender, String partial) {
        if (sender == null) {
            print("[server] That player is not online");
            return;
        }
        String[] words = partial.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        // Only a set tab completer is asked; Bukkit's PluginCommand also falls back to an executor
        // that is a TabCompleter, and to online player names when the answer is null.
        List<String> options = command == null || command.getTabCompleter() == null ? List.of()
                : command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("[tab " + sender.getName() + "] " + (options.isEmpty() ? "(none)" : String.join(", ", options)));
    }

    /** Four lines split by '|'. */
    private void sign(StandInPlayer p, String text) {
        List<Component> lines = new ArrayList<>();
        for (String s : Arrays.copyOf(text.split("\\|", -1), 4)) {
            lines.add(Component.text(s == null ? "" : s));
        }
        SignChangeEvent event = new SignChangeEvent(p, lines);
        callEvent(event);
        if (!event.isCancelled()) {
            print("[sign " + p.getName() + "] " + String.join(" | ", lines.stream().map(StandInServer::plain).toList()));
        }
    }

    /** Title, then pages, split by '|'; an empty title leaves the book unsigned. */
    private void book(StandInPlayer p, String text) {
        String[] parts = text.split("\\|", -1);
        StandInMeta meta = new StandInMeta();
        meta.title(parts[0].isEmpty() ? null : Component.text(parts[0]));
        meta.pages(Arrays.stream(parts).skip(1).map(s -> (Component) Component.text(s)).toList());
        PlayerEditBookEvent event = new PlayerEditBookEvent(p, meta);
        callEvent(event);
        if (!event.isCancelled()) {
            BookMeta saved = event.getNewBookMeta();
            print("[book " + p.getName() + "] title: " + (saved.title() == null ? "(none)" : plain(saved.title()))
                    + " | pages: " + String.join(" / ", saved.pages().stream().map(StandInServer::plain).toList()));
        }
    }

    /** The player renames an item to text; the result item starts with that name, as an anvil makes it. */
    private void anvil(StandInPlayer p, String text) {
        StandInMeta meta = new StandInMeta();
        meta.displayName(Component.text(text));
        PrepareAnvilEvent event = new PrepareAnvilEvent(List.<HumanEntity>of(p), () -> text, new ItemStack(meta));
        callEvent(event);
        ItemStack result = event.getResult();
        print("[anvil " + p.getName() + "] result: " + (result == null ? "(none)" : plain(result.getItemMeta().displayName())));
    }

    synchronized void print(String text) {
        out.println(text);
        out.flush();
    }

    static String plain(Component component) {
        return component == null ? "" : PLAIN.serialize(component);
    }

    static String stripColors(String text) {
        return text == null ? "" : text.replaceAll("§.", "");
    }

    // ----- Scheduling: one main queue, run after each console line, and one async thread -----

    /** A main-queue task; also the handle that cancels it. */
    final class QueuedTask implements Runnable, BukkitTask, ScheduledTask {
        private final Consumer<QueuedTask> body;

        QueuedTask(Consumer<QueuedTask> body) {
            this.body = body;
        }

        @Override
        public void run() {
            body.accept(this);
        }

        @Override
        public void cancel() {
            mainQueue.remove(this);
        }
    }

    QueuedTask queue(Consumer<QueuedTask> body) {
        QueuedTask task = new QueuedTask(body);
        mainQueue.add(task);
        return task;
    }

    private void runMainQueue() {
        QueuedTask task;
        while ((task = mainQueue.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Task threw", e);
            }
        }
    }

    private void requireMainThreadScheduler() {
        if (folia) {
            throw new UnsupportedOperationException("Folia has no main-thread scheduler: use the region schedulers");
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable task) {
        requireMainThreadScheduler();
        return queue(t -> task.run());
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
        requireMainThreadScheduler();
        return asyncTask(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable task, long delay, long period) {
        requireMainThreadScheduler();
        // Ticks become 50 ms each, and any period below one repeats every tick, while Bukkit runs
        // the task only once for a negative period.
        return asyncTask(task, delay * 50, Math.max(1, period) * 50);
    }

    @Override
    public ScheduledTask runNow(Plugin owner, Consumer<ScheduledTask> task) {
        // Here and in runAtFixedRate the consumer receives null instead of its own ScheduledTask
        // handle, so a task cannot cancel itself as Folia allows.
        return asyncTask(() -> task.accept(null), 0, 0);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin owner, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        return asyncTask(() -> task.accept(null), unit.toMillis(initialDelay), Math.max(1, unit.toMillis(period)));
    }

    private synchronized AsyncTask asyncTask(Runnable task, long delayMs, long periodMs) {
        Runnable guarded = () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Async task threw", e);
            }
        };
        Future<?> f = periodMs > 0
                ? async.scheduleAtFixedRate(guarded, delayMs, periodMs, TimeUnit.MILLISECONDS)
                : async.schedule(guarded, delayMs, TimeUnit.MILLISECONDS);
        asyncTasks.add(f);
        return new AsyncTask(f);
    }

    record AsyncTask(Future<?> future) implements BukkitTask, ScheduledTask {
        @Override
        public void cancel() {
            future.cancel(false);
        }
    }

    @Override
    public synchronized void cancelTasks(Plugin owner) {
        asyncTasks.forEach(f -> f.cancel(false));
        asyncTasks.clear();
        mainQueue.clear();
    }

    // ----- Events -----

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only methods declared on the listener's own class are scanned; Bukkit also finds public
        // handlers inherited from superclasses, and logs an invalid handler signature rather than
        // skipping it silently.
        for (Method m : listener.getClass().getDeclaredMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            m.setAccessible(true);
            @SuppressWarnings("unchecked")
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            registerEvent(type, listener, h.priority(), (l, e) -> {
                try {
                    m.invoke(l, e);
                } catch (ReflectiveOperationException ex) {
                    throw new EventException(ex.getCause() == null ? ex : ex.getCause());
                }
            }, owner, h.ignoreCancelled());
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin owner, boolean ignoreCancelled) {
        HandlerList.register(new RegisteredListener(event, listener, executor, priority, owner, ignoreCancelled));
    }

    /** Handlers run by priority, LOWEST first; one that throws is logged and the rest still run. */
    @Override
    public void callEvent(Event event) {
        // No thread check is made; Bukkit's plugin manager throws IllegalStateException when a
        // synchronous event is called off the main thread.
        List<RegisteredListener> handlers = new ArrayList<>(HandlerList.registered());
        handlers.sort((a, b) -> a.getPriority().compareTo(b.getPriority()));
        for (RegisteredListener r : handlers) {
            if (!r.listensTo(event)) {
                continue;
            }
            try {
                r.callEvent(event);
            } catch (Throwable e) {
                Throwable cause = e instanceof EventException ? e.getCause() : e;
                logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + r.getPlugin().getName(), cause);
            }
        }
    }

    // ----- Server -----

    @Override
    public String getName() {
        return folia ? "Folia" : "Paper";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BanList<?>> T getBanList(BanList.Type type) {
        // The type is ignored, so name, profile and IP bans all share this one name-keyed list.
        return (T) this;
    }

    @Override
    public BanEntry<String> addBan(String target, String reason, Date expires, String source) {
        bans.put(target.toLowerCase(Locale.ROOT), reason);
        print("[ban] " + target + ": " + reason + (expires == null ? "" : " until " + expires) + " (by " + source + ")");
        return () -> reason;
    }

    @Override
    public boolean isBanned(String target) {
        return bans.containsKey(target.toLowerCase(Locale.ROOT));
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Game 1.20.4. */
    @Override
    public UnsafeValues getUnsafe() {
        return () -> 3700;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** The console: holds every permission. */
    private final class Console implements ConsoleCommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + stripColors(message));
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isPermissionSet(String name) {
            return true;
        }
    }
}
