// Stand-in for the inventory server API: the extension rule mediator of a join point, written from the cartridge's
// hand-woven advice. It holds the rule sets (BEFORE, INSTEAD, AFTER) that apply to the join point and runs them on a
// context holding the join point and its return value. It is valid only when some rule set applies; otherwise the
// woven advice runs the method body itself, once.
package oracle.communications.inventory.extensibility.extension.util;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import oracle.communications.inventory.api.entity.ExtensionPointRuleSetType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

public class ExtensionRuleMediator {
    private final Map<ExtensionPointRuleSetType, List<Consumer<Context>>> ruleSets;
    private final Context context;

    public ExtensionRuleMediator(JoinPoint joinPoint, Map<ExtensionPointRuleSetType, List<Consumer<Context>>> ruleSets) {
        this.context = new Context(joinPoint);
        this.ruleSets = ruleSets;
    }

    public boolean isValid() {
        return !ruleSets.isEmpty();
    }

    public boolean hasBeforeExtensionPointRuleSet() {
        return ruleSets.containsKey(ExtensionPointRuleSetType.BEFORE);
    }

    public boolean hasInsteadExtensionPointRuleSet() {
        return ruleSets.containsKey(ExtensionPointRuleSetType.INSTEAD);
    }

    public boolean hasAfterExtensionPointRuleSet() {
        return ruleSets.containsKey(ExtensionPointRuleSetType.AFTER);
    }

    /** Runs the rules of the given rule set, in order, on the context. */
    public void runRule(ExtensionPointRuleSetType type) {
        for (Consumer<Context> rule : ruleSets.getOrDefault(type, List.of())) {
            rule.accept(context);
        }
    }

    public Context getContext() {
        return context;
    }

    /** What the rules see: the join point and the return value of the advised method. */
    public static class Context {
        private final JoinPoint joinPoint;
        private Object returnValue;

        Context(JoinPoint joinPoint) {
            this.joinPoint = joinPoint;
        }

        public Object getReturnValue() {
            return returnValue;
        }

        public void setReturnValue(Object returnValue) {
            this.returnValue = returnValue;
        }

        /** Runs the advised method through the join point's around closure and keeps its result. */
        public Object doProceed() {
            try {
                returnValue = ((ProceedingJoinPoint) joinPoint).proceed();
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
            return returnValue;
        }
    }
}
