/*
 * Connects the client to Cobblemon battle events through reflection alone, so the mod still loads
 * when Cobblemon is absent. init resolves the events holder class, reads three static event
 * fields, and subscribes a start handler to the post-start event and an end handler to the fled
 * and victory events. Each handler pulls the battle from its event, checks by UUID whether the
 * local player is one of the battle's player actors, and only then calls the client runtime's
 * battle start or end hook. A reflection failure inside a handler sets the shared disabled flag,
 * reports a battle end to the runtime, and logs a warning once.
 */
package net.eldabex.musicinterface.client.cobblemon;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;

public class CobblemonCompatClient {
    /**
     * Set only after all three subscriptions succeed, so a failure partway through leaves it
     * false.
     */
    private static boolean initialized = false;
    /**
     * Shared by init and the event handlers; once true, later init calls return immediately.
     */
    private static boolean disabled = false;
    private static boolean warnedEventFailure = false;

    /**
     * Returns early when already subscribed or already found unusable, so repeated calls never
     * subscribe the handlers twice.
     */
    public static void init() {
        if (initialized || disabled) return;
        
        try {
            Class<?> cobblemonEventsClass = Class.forName("com.cobblemon.mod.common.api.events.CobblemonEvents");
            
            var battleStartedEvent = cobblemonEventsClass.getField("BATTLE_STARTED_POST").get(null);
            var battleFledEvent = cobblemonEventsClass.getField("BATTLE_FLED").get(null);
            var battleVictoryEvent = cobblemonEventsClass.getField("BATTLE_VICTORY").get(null);
            
            // The subscribe method is looked up once on the post-start event's class and reused
            // for the fled and victory events, so all three objects must be instances of the type
            // that declares it.
            var subscribeMethod = battleStartedEvent.getClass().getMethod("subscribe", java.util.function.Consumer.class);
            
            // The method references are cast to Consumer<Object> so they can be passed as plain
            // arguments to the reflective subscribe call.
            subscribeMethod.invoke(battleStartedEvent, (java.util.function.Consumer<Object>) CobblemonCompatClient::tryBattleStart);
            subscribeMethod.invoke(battleFledEvent, (java.util.function.Consumer<Object>) CobblemonCompatClient::tryBattleEnd);
            subscribeMethod.invoke(battleVictoryEvent, (java.util.function.Consumer<Object>) CobblemonCompatClient::tryBattleEnd);
            
            MusicInterface.LOGGER.info("Cobblemon integration initialized.");
            initialized = true;
            
        } catch (ClassNotFoundException e) {
            // A missing class means Cobblemon is not installed, which is expected and is logged
            // only at debug level.
            disabled = true;
            MusicInterface.LOGGER.debug("Cobblemon not present; integration disabled.");
        } catch (ReflectiveOperationException | ClassCastException | SecurityException e) {
            // Errors raised inside an invoked method propagate from here; any other failure falls
            // through to disabling.
            rethrowSeriousInvocationTarget(e);
            disabled = true;
            MusicInterface.LOGGER.warn("Cobblemon integration disabled because the expected API is unavailable: {}",
                    e.getMessage());
        }
    }

    /**
     * The handler looks up getBattle on the runtime event class, so any event type exposing that
     * method is accepted.
     */
    private static void tryBattleStart(Object event) {
        try {
            var getBattleMethod = event.getClass().getMethod("getBattle");
            Object battle = getBattleMethod.invoke(event);
            if (isLocalPlayerInBattle(battle)) {
                MusicInterfaceClientRuntime.onBattleStart();
            }
        } catch (ReflectiveOperationException | ClassCastException | SecurityException e) {
            disableAfterEventFailure(e);
        }
    }

    private static void tryBattleEnd(Object event) {
        try {
            var getBattleMethod = event.getClass().getMethod("getBattle");
            Object battle = getBattleMethod.invoke(event);
            if (isLocalPlayerInBattle(battle)) {
                MusicInterfaceClientRuntime.onBattleEnd();
            }
        } catch (ReflectiveOperationException | ClassCastException | SecurityException e) {
            disableAfterEventFailure(e);
        }
    }

    /**
     * Returns false when no local player exists yet, when no actor matches, or after a reflection
     * failure, which also disables the integration.
     */
    private static boolean isLocalPlayerInBattle(Object battle) {
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc.field_1724 == null) return false;
            
            var getActorsMethod = battle.getClass().getMethod("getActors");
            Iterable<?> actors = (Iterable<?>) getActorsMethod.invoke(battle);
            
            // Only actors whose class name contains PlayerBattleActor are compared; other actors
            // are skipped without calling getUuid.
            for (Object actor : actors) {
                // Check if it's a PlayerBattleActor with our UUID
                if (actor.getClass().getName().contains("PlayerBattleActor")) {
                    var getUUIDMethod = actor.getClass().getMethod("getUuid");
                    Object uuid = getUUIDMethod.invoke(actor);
                    if (uuid.equals(mc.field_1724.method_5667())) {
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException | ClassCastException | SecurityException e) {
            disableAfterEventFailure(e);
        }
        return false;
    }

    /**
     * Calling onBattleEnd makes the runtime leave battle mode even if the failure happened after a
     * start was reported. warnedEventFailure keeps repeated failures to a single warning.
     */
    private static void disableAfterEventFailure(Exception e) {
        rethrowSeriousInvocationTarget(e);
        disabled = true;
        MusicInterfaceClientRuntime.onBattleEnd();
        if (!warnedEventFailure) {
            warnedEventFailure = true;
            MusicInterface.LOGGER.warn("Cobblemon integration disabled after an event API failure: {}",
                    unwrapMessage(e));
        }
    }

    /**
     * For an InvocationTargetException wrapping an exception with message "x", this returns "x"
     * rather than the wrapper's own message.
     */
    private static String unwrapMessage(Exception e) {
        if (e instanceof java.lang.reflect.InvocationTargetException invocation
                && invocation.getTargetException() != null) {
            return invocation.getTargetException().getMessage();
        }
        return e.getMessage();
    }

    /**
     * Only Error targets are rethrown; checked and runtime exceptions from the target return
     * normally so the caller can disable instead.
     */
    private static void rethrowSeriousInvocationTarget(Exception e) {
        if (e instanceof java.lang.reflect.InvocationTargetException invocation
                && invocation.getTargetException() instanceof Error error) {
            throw error;
        }
    }
}
