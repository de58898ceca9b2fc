/*
 * Tests an evaluator group through its public calls. They check that it caches built evaluators by
 * callback and argument, that a parameterized evaluator hands its given values to parameter
 * evaluators while the plain evaluator keeps the defaults, and that the joint availability is the
 * intersection of each evaluator's intervals, cut down to any considered intervals. Every date
 * lies on one TAI day, so intervals compare directly by seconds.
 */
package agi.foundation;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.IParameterizedEvaluatorWithIntervals2;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeStandard;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EvaluatorGroupTest {
    /**
     * Seconds count from the midnight of day 2451545 in TAI; date(5) is 5 seconds past it, and the
     * small values used here stay inside the day, so the constructor carries nothing into the day
     * number.
     */
    private static JulianDate date(double seconds) {
        return new JulianDate(2451545, seconds, TimeStandard.getInternationalAtomicTime());
    }

    /** An evaluator available over one interval that gives the values of two parameters. */
    private static final class Joined extends Evaluator<String> {
        private final TimeInterval m_available;
        private final ParameterEvaluator<String> m_first;
        private final ParameterEvaluator<Integer> m_second;

        Joined(EvaluatorGroup group, TimeInterval available, ParameterEvaluator<String> first, ParameterEvaluator<Integer> second) {
            super(group);
            m_available = available;
            m_first = first;
            m_second = second;
        }

        @Override
        public String evaluate(JulianDate date) {
            // Joins a string and an integer, so "a" and 1 give "a1"; the availability test passes
            // null parameter evaluators and never calls this.
            return m_first.evaluate(date) + m_second.evaluate(date);
        }

        @Override
        public Object clone(CopyContext context) {
            return this;
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection consideredIntervals) {
            // Ignores the considered intervals, so the clipping to them that the availability test
            // expects must come from the helper.
            return new TimeIntervalCollection(m_available);
        }

        @Override
        public boolean isAvailable(JulianDate date) {
            return m_available.contains(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return false;
        }

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }
    }

    /** A parameter whose group evaluator is built once per group and has a default value. */
    private static final class Parameter<T> implements IEvaluatorParameter<T> {
        private final T m_default;

        Parameter(T defaultValue) {
            m_default = defaultValue;
        }

        @Override
        public ParameterEvaluator<T> getEvaluator(EvaluatorGroup group) {
            // The callback names Parameter.class and "create" with the group and parameter types,
            // and this parameter is passed as the argument; the tests expect one evaluator per
            // parameter instance per group.
            return group.createEvaluator(new EvaluatorGroup.Callback1<ParameterEvaluator<T>, Parameter<T>>(Parameter.class, "create", new Class<?>[] { EvaluatorGroup.class, Parameter.class }) {
                @Override
                public ParameterEvaluator<T> invoke(EvaluatorGroup g, Parameter<T> p) {
                    return new ParameterEvaluator<T>(g, p.m_default);
                }
            }, this);
        }
    }

    @Test
    void equalCallbacksAndParametersShareOneEvaluator() {
        EvaluatorGroup group = new EvaluatorGroup();
        AtomicInteger built = new AtomicInteger();
        Object target = new Object();
        // Each invoke adds to the shared counter, so the count shows how many times the group
        // really built an evaluator.
        class Build extends EvaluatorGroup.Callback0<Object> {
            Build(Object t, String method) {
                super(t, method, new Class<?>[] { EvaluatorGroup.class });
            }

            @Override
            public Object invoke(EvaluatorGroup g) {
                built.incrementAndGet();
                return new Object();
            }
        }
        // Count trace: the first call builds (1), the equal target and method reuse it (still 1),
        // a new target builds (2) and another method name builds (3).
        Object first = group.createEvaluator(new Build(target, "create"));
        assertSame(first, group.createEvaluator(new Build(target, "create")));
        assertEquals(1, built.get());
        assertNotSame(first, group.createEvaluator(new Build(new Object(), "create")));
        assertNotSame(first, group.createEvaluator(new Build(target, "other")));
        assertEquals(3, built.get());

        Parameter<String> parameter = new Parameter<String>("x");
        assertSame(parameter.getEvaluator(group), parameter.getEvaluator(group));
        // A second parameter with the same default "x" still gets its own evaluator, so the
        // default value alone does not decide reuse.
        assertNotSame(parameter.getEvaluator(group), new Parameter<String>("x").getEvaluator(group));
        assertNotSame(parameter.getEvaluator(group), parameter.getEvaluator(new EvaluatorGroup()));
    }

    @Test
    void parameterizedEvaluationHandsItsValuesToTheParameterEvaluators() {
        EvaluatorGroup group = new EvaluatorGroup();
        Parameter<String> name = new Parameter<String>("default");
        Parameter<Integer> number = new Parameter<Integer>(0);
        Joined joined = new Joined(group, new TimeInterval(date(0), date(10)), name.getEvaluator(group), number.getEvaluator(group));
        IParameterizedEvaluatorWithIntervals2<String, Integer, String, ?> parameterized = group.parameterize(joined, name, number);

        // The values given per call reach the parameter evaluators: "a" and 1 give "a1", then "b"
        // and 2 give "b2".
        assertEquals("a1", parameterized.evaluate(date(5), "a", 1));
        assertEquals("b2", parameterized.evaluate(date(5), "b", 2));
        // After parameterized calls the plain evaluator still sees the defaults, so the given
        // values do not stay behind.
        assertEquals("default0", joined.evaluate(date(5)));
        // A parameter evaluator built with no default is expected to give null.
        assertEquals(null, new ParameterEvaluator<String>(group).evaluate(date(5)));
    }

    @Test
    void availabilityIsTheIntersectionOfTheEvaluators() {
        EvaluatorGroup group = new EvaluatorGroup();
        Joined early = new Joined(group, new TimeInterval(date(0), date(10)), null, null);
        Joined late = new Joined(group, new TimeInterval(date(5), date(20)), null, null);
        ParameterEvaluator<String> always = new ParameterEvaluator<String>(group);

        // early covers 0 to 10 and late 5 to 20, so together they cover 5 to 10; the test expects
        // the parameter evaluator to narrow nothing.
        TimeIntervalCollection both = EvaluatorHelper.getAvailabilityIntervals(null, early, late, always);
        assertTrue(both.contains(date(5)) && both.contains(date(10)));
        assertFalse(both.contains(date(4)) || both.contains(date(11)));
        TimeIntervalCollection considered = new TimeIntervalCollection(new TimeInterval(date(7), date(30)));
        // Considered 7 to 30 meets 5 to 10 in 7 to 10, so 7 is inside and 6 outside.
        TimeIntervalCollection within = EvaluatorHelper.getAvailabilityIntervals(considered, early, late);
        assertTrue(within.contains(date(7)));
        assertFalse(within.contains(date(6)));
        assertTrue(EvaluatorHelper.allEvaluatorsAreAvailable(date(8), early, late, always));
        // 12 is past early's stop of 10, while 8 lies in both intervals.
        assertFalse(EvaluatorHelper.allEvaluatorsAreAvailable(date(12), early, late));
    }
}
