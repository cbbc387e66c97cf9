// Stand-in for Brigadier's built-in errors: the parser's and dispatcher's messages as the game shows them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public final class BuiltInExceptions {
    private BuiltInExceptions() { }

    private static Dynamic2CommandExceptionType two(String format) {
        return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b)));
    }

    private static DynamicCommandExceptionType one(String format) {
        return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a)));
    }

    private static SimpleCommandExceptionType simple(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message));
    }

    /**
     * Brigadier gets these through methods of CommandSyntaxException.BUILT_IN_EXCEPTIONS and
     * builds range messages from (found, bound); here they are static fields, formatted from
     * (bound, found), with no long, float or boolean errors.
     */
    public static final Dynamic2CommandExceptionType INTEGER_TOO_LOW = two("Integer must not be less than %s, found %s");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_HIGH = two("Integer must not be more than %s, found %s");
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_LOW = two("Double must not be less than %s, found %s");
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_HIGH = two("Double must not be more than %s, found %s");
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = one("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = one("Invalid escape sequence '\\%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_INT = one("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_DOUBLE = one("Invalid double '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");
}
