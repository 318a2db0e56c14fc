// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer;

public record MethodData<T>(String name, ComputerFunctionCaller<T> handler, Class<?> returnType, Class<?>[] returnExtra,
                            String methodDescription, String[] argumentNames, Class<?>[] argClasses, boolean threadSafe,
                            boolean requiresPublicSecurity) {

    public static <T> Builder<T> builder(String name, ComputerFunctionCaller<T> handler) {
        return new Builder<>(name, handler);
    }

    @FunctionalInterface
    public interface ComputerFunctionCaller<T> {

        Object apply(T subject, BaseComputerHelper helper) throws ComputerException;
    }

    public static class Builder<T> {

        private final String name;
        private final ComputerFunctionCaller<T> handler;
        private Class<?> returnType = void.class;
        private Class<?>[] returnExtra = new Class<?>[0];
        private String methodDescription;
        private String[] argumentNames = new String[0];
        private Class<?>[] argClasses = new Class<?>[0];
        private boolean threadSafe;
        private boolean requiresPublicSecurity;

        private Builder(String name, ComputerFunctionCaller<T> handler) {
            this.name = name;
            this.handler = handler;
        }

        public Builder<T> returnType(Class<?> returnType) {
            this.returnType = returnType;
            return this;
        }

        public Builder<T> returnExtra(Class<?>... returnExtra) {
            this.returnExtra = returnExtra;
            return this;
        }

        public Builder<T> methodDescription(String methodDescription) {
            this.methodDescription = methodDescription;
            return this;
        }

        public Builder<T> arguments(String[] argumentNames, Class<?>[] argClasses) {
            this.argumentNames = argumentNames;
            this.argClasses = argClasses;
            return this;
        }

        public Builder<T> threadSafe() {
            this.threadSafe = true;
            return this;
        }

        public Builder<T> requiresPublicSecurity() {
            this.requiresPublicSecurity = true;
            return this;
        }

        public MethodData<T> build() {
            return new MethodData<>(name, handler, returnType, returnExtra, methodDescription, argumentNames, argClasses,
                    threadSafe, requiresPublicSecurity);
        }
    }
}
