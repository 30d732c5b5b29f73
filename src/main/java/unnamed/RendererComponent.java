/*
 * Builds, entirely in its constructor, a graph of factories and providers from the parent
 * component's shared providers, the host, the app context and a few per-instance arguments. Locals
 * are created in dependency order, because each factory receives the objects it reads as
 * constructor arguments. Several nodes, among them helperFactory, bindingProvider, cacheProvider
 * and rendererProvider, are passed as the same object to many consumers. Linked maps and
 * ProviderSet builders group entries into command tables, renderer tables and signal and listener
 * sets that feed the pipeline and the root assembly. getRendererFactory reads from that root
 * assembly, while getStore and getDescriptor read straight from the host and the app context.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Every field is final and assigned in the constructor, so the graph cannot be rewired after
 * construction; the three overrides only read from it.
 */
public final class RendererComponent extends BaseComponent {
    /**
     * Holds the same reference as this; field initializers run before the constructor body, so it
     * is already set when the body starts.
     */
    public final RendererComponent self = this;
    /**
     * Source of most shared providers read below, such as contextSource, taskExecutor,
     * mainExecutor and the many signal sources and configs.
     */
    public final ParentComponent component;
    public final Host context;
    public final AppContext scope;
    public final HolderFactory helperFactory;
    public final ScopedProvider primaryProvider;
    public final ScopedProvider secondaryProvider;
    public final ScopedProvider sessionProvider;
    public final ScopedProvider configProvider;
    public final ScopedProvider cacheProvider;
    public final ScopedProvider settingsProvider;
    /**
     * A one-entry set holding Constants.DEFAULT_HOLDERS; it is built mid-constructor because a
     * signal entry wraps it through defaultSetValue.
     */
    public final ProviderSet defaultSet;
    public final ScopedProvider listenerProvider;
    public final ScopedProvider signalProvider;
    public final ScopedProvider monitorProvider;
    public final ScopedProvider rootProvider;
    /**
     * This field and those after it are assigned only after rootProvider, from intermediates such
     * as scheduleBinding, chainProvider, boundProvider, relayProvider, queueBinding,
     * configProvider, pipelineProvider and scope, so none of them feeds the root assembly.
     */
    public final IndexedFactory lifecycleHolder;
    public final Holders gate;
    public final SimpleFactory ticketLatch;
    public final IndexedFactory connectionHolder;
    public final ContextFactory dispatcherHolder;
    public final HostBridge bridge;
    public final ContextFactory observerHolder;
    public final SimpleFactory registryHolder;
    public final ScopedProvider loaderProvider;
    public final IndexedFactory eventHolder;
    public final ContextFactory timerHolder;
    public final Holders ownerGate;
    public final SimpleFactory lockGate;
    public final ScopedProvider playerProvider;
    public final IndexedFactory tokenHolder;
    public final ContextFactory logHolder;
    public final Holders flagGate;
    public final Holders delayGate;
    public final ContextFactory batchHolder;
    public final ScopedProvider pingProvider;
    public final ScopedProvider retryProvider;
    public final ScopedProvider reporterProvider;
    public final ScopedProvider uploadProvider;
    public final IndexedFactory pairHolder;
    public final ContextFactory queueHolder;
    public final Holders adapterHolder;
    public final ScopedProvider stepGate;
    public final ScopedProvider batchProvider;
    public final ScopedProvider handlerHolder;
    public final ContextFactory emptyHolder;
    public final BufferFactory bufferHolder;
    public final ContextFactory throttleProvider;
    public final ScopedProvider queueProvider;
    public final Holders finishGate;
    public final Holders limitGate;

    /**
     * environment is read only for pairHolder, options only for optionsBinding, and runtimeParams
     * and configSource only through InstanceProvider.ofNullable, so those two may be absent.
     */
    public RendererComponent(final ParentComponent component,
                             final Environment environment,
                             final AppContext scope,
                             final Host context,
                             final Options options,
                             final ConfigSource configSource,
                             final RuntimeParams runtimeParams) {
        this.component = component;
        // context and scope are stored before anything else; getStore and getDescriptor read
        // context.store and scope.descriptor from them at call time.
        this.context = context;
        this.scope = scope;
        // Assigned first among the factories because dozens of later constructor calls take it,
        // and the compiler rejects reading a final field through this before its assignment.
        this.helperFactory = new HolderFactory(context);
        // The same timeProvider feeds primaryProvider, adapterChain and networkResolver.
        final ScopedProvider timeProvider = component.timeProvider;
        // primaryProvider is later handed to loaderFactory, signalProcessor, monitorProvider,
        // appOpenResolver, appOpenRequest and networkAdapter, so it must exist before any of them.
        this.primaryProvider = ScopedProvider.of(new ScopeFactory(timeProvider, 13));
        // secondaryProvider is shared by bindingProvider, sessionProvider, settingsProvider,
        // queueBinding and secondaryScope.
        this.secondaryProvider = ScopedProvider.of(new SupplierFactory(
            this.helperFactory,
            2));
        final ContextSource contextSource = component.contextSource;
        final ScopedProvider loggerProvider = component.loggerProvider;
        final ExecutorSource executorSource = component.executorSource;
        // The same constant holders object goes to bindingProvider, loaderFactory,
        // conversionBinding, defaultSet and userAgentBinding.
        final Holders defaultHolders = Constants.DEFAULT_HOLDERS;
        final ScopedProvider backgroundExecutor = component.backgroundExecutor;
        final ScopedProvider deviceTierProvider = component.deviceTierProvider;
        // bindingProvider is read by relayProvider, loaderFactory, sourceProcessor,
        // chainComponent, firstPartyRenderer and appOpenRequest, which is why it is built this
        // early.
        final ScopedProvider bindingProvider = ScopedProvider.of(new BindingFactory(
            contextSource,
            loggerProvider,
            executorSource,
            this.helperFactory,
            this.secondaryProvider,
            defaultHolders,
            backgroundExecutor,
            deviceTierProvider));
        final ScopedProvider mainExecutor = component.mainExecutor;
        // adapterProvider has a single consumer, chainProvider on the next statement.
        final ScopedProvider adapterProvider = ScopedProvider.of(new LinkedFactory(
            mainExecutor,
            executorSource,
            this.helperFactory));
        // mainExecutor is declared as a ScopedProvider, so this cast compiles but throws
        // ClassCastException at run time unless the object also implements ValueSource; the same
        // precondition holds for the casts in stageChain, userAgentChain and appOpenResolver.
        final ScopedProvider chainProvider = ScopedProvider.of(new ChainFactory(
            (ValueSource) mainExecutor,
            adapterProvider,
            1));
        // chainProvider is wrapped eight times with different numbers: here (18), chainCounter
        // (13), chainListEntry (19), ticketLatch (15), registryHolder (16), lockGate (14),
        // pingProvider (17), and it is passed unwrapped to chainComponent.
        final SimpleFactory chainEntry = new SimpleFactory(chainProvider, 18);
        // contextValue is reused as an argument to both compositeProvider and pipeline.
        final ValueFactory contextValue = new ValueFactory(contextSource, 19);
        final ScopedProvider defaultSource = ScopedProvider.of(Constants.DEFAULT_SOURCE);
        final ClockSource clockSource = component.clockSource;
        final Holders sharedHolders = HolderDefaults.SHARED;
        // compositeProvider feeds boundProvider, slotBinding and assemblyProvider.
        final ScopedProvider compositeProvider = ScopedProvider.of(new CompositeFactory(
            contextSource,
            contextValue,
            clockSource,
            sharedHolders,
            defaultSource));
        // configInstance is shared by boundProvider and configParamSignal, so both see the same
        // possibly absent configSource.
        final InstanceProvider configInstance = InstanceProvider.ofNullable(configSource);
        final ScopedProvider boundProvider = ScopedProvider.of(new BoundFactory(
            compositeProvider,
            configInstance,
            1));
        // boundProvider is wrapped by six IndexedFactory instances, numbered 14 here and 10, 12,
        // 11, 9 and 13 for boundListEntry, boundSetEntry, loaderProvider, playerProvider and
        // reporterProvider.
        final ScopedProvider boundEntry = ScopedProvider.of(new IndexedFactory(boundProvider, 14));
        final FlagSource settingsSource = component.settingsSource;
        final ScopedProvider versionProvider = component.versionProvider;
        final ScopedProvider inspectorProvider = component.inspectorProvider;
        // adapterChain is consumed only by counterEntry.
        final ScopedProvider adapterChain = ScopedProvider.of(new AdapterFactory(
            contextSource,
            this.helperFactory,
            clockSource,
            settingsSource,
            versionProvider,
            timeProvider,
            inspectorProvider));
        final ScopedProvider counterEntry = ScopedProvider.of(new CounterFactory(adapterChain, 10));
        final ScopedProvider storageProvider = component.storageProvider;
        final ScopedProvider storageEntry = ScopedProvider.of(new ValueFactory(storageProvider, 15));
        final ScopedProvider relayProvider = ScopedProvider.of(new RelayFactory(
            bindingProvider,
            loggerProvider,
            contextSource,
            1));
        // relayProvider gets three IndexedFactory wrappers: 15 here, 16 for relayListEntry and 17
        // for uploadProvider.
        final ScopedProvider relayEntry = ScopedProvider.of(new IndexedFactory(relayProvider, 15));
        final ScopedProvider scheduleProvider = component.scheduleProvider;
        final InstanceProvider applicationInstance = component.applicationInstance;
        // scheduleBinding pairs the parent's scheduleProvider with applicationInstance; it is
        // reused by scheduleEntries, scheduleEntry, scheduleListEntries, pairHolder and several
        // holder fields at the end.
        final ScopedProvider scheduleBinding = ScopedProvider.of(new PairFactory(
            scheduleProvider,
            applicationInstance,
            4));
        final IndexedFactory scheduleEntries = new IndexedFactory(scheduleBinding, 26);
        final ContextFactory scopeEntries = new ContextFactory(scope, 11);
        // sessionProvider is wrapped twice, as sessionEntry (2) for the entry set and
        // sessionListEntry (3) for the listener set.
        this.sessionProvider = ScopedProvider.of(new HandlerFactory(
            inspectorProvider,
            this.helperFactory,
            this.secondaryProvider));
        final ScopeProvider sessionEntry = new ScopeProvider(this.sessionProvider, 2);
        final ScopedProvider packageProvider = component.packageProvider;
        final PairFactory packageBinding = new PairFactory(contextSource, packageProvider, 6);
        final ScopedProvider packageEntry = ScopedProvider.of(new ListFactory(18, packageBinding));
        final ScopedProvider preferencesProvider = component.preferencesProvider;
        // configProvider feeds configEntry here and stepGate at the end of the constructor.
        this.configProvider = ScopedProvider.of(new PairFactory(
            contextSource,
            preferencesProvider,
            5));
        final ScopedProvider configEntry = ScopedProvider.of(new ScopeProvider(this.configProvider, 5));

        // The two builder arguments equal the number of add and addAll calls that follow: eight
        // add and two addAll here. Every builder in this constructor keeps that match, so change
        // the counts together with the calls.
        final SetBuilder entrySetBuilder = ProviderSet.builder(8, 2);
        entrySetBuilder.add(chainEntry);
        entrySetBuilder.add(boundEntry);
        entrySetBuilder.add(counterEntry);
        entrySetBuilder.add(storageEntry);
        entrySetBuilder.add(relayEntry);
        // These two go through addAll and are counted by the second builder argument, unlike the
        // eight plain add calls.
        entrySetBuilder.addAll(scheduleEntries);
        entrySetBuilder.addAll(scopeEntries);
        entrySetBuilder.add(sessionEntry);
        entrySetBuilder.add(packageEntry);
        entrySetBuilder.add(configEntry);
        final ProviderSet entrySet = entrySetBuilder.build();
        // entryFactory is consumed by loaderFactory and by adapterBinding for the Network adapter
        // map.
        final SetBackedFactory entryFactory = new SetBackedFactory(entrySet, 11);

        final ScopedProvider taskExecutor = component.taskExecutor;
        final ScopedProvider statsProvider = component.statsProvider;
        // loaderFactory has one consumer, the root AssemblyFactory.
        final LoaderFactory loaderFactory = new LoaderFactory(
            applicationInstance,
            contextSource,
            clockSource,
            this.helperFactory,
            defaultHolders,
            this.primaryProvider,
            bindingProvider,
            taskExecutor,
            statsProvider,
            entryFactory);

        final ScopedProvider signalsProvider = ScopedProvider.of(Signals.FACTORY);
        final ScopedProvider renderersProvider = ScopedProvider.of(Renderers.FACTORY);
        final int mapMarker = MapProvider.CLASS_MARKER;
        // Each linked map here is created with the number of puts that follow it: 2, 3, 4 and 1.
        // LinkedHashMap keeps insertion order, so iteration yields SIGNALS before RENDERER.
        final LinkedHashMap slotMap = Maps.newLinkedHashMap(2);
        slotMap.put(Slot.SIGNALS, signalsProvider);
        slotMap.put(Slot.RENDERER, renderersProvider);
        final MapProvider slotProviders = new MapProvider(slotMap);
        final ProviderFactory slotBinding = new ProviderFactory(compositeProvider, slotProviders, 19);
        final ScopedProvider slotEntry = ScopedProvider.of(new ListFactory(17, slotBinding));

        final SetBuilder sourceSetBuilder = ProviderSet.builder(2, 0);
        sourceSetBuilder.add(BasicSource.INSTANCE);
        sourceSetBuilder.add(ExtraSource.INSTANCE);
        final ProviderSet sourceSet = sourceSetBuilder.build();
        // The two-entry source set, BasicSource then ExtraSource, is processed against
        // bindingProvider and mainExecutor, and the result is wrapped as sourceEntry for the
        // renderer set.
        final ScopedProvider sourceProcessor = ScopedProvider.of(new SetProcessorFactory(
            bindingProvider,
            sourceSet,
            mainExecutor));
        final ScopedProvider sourceEntry = ScopedProvider.of(new IndexedFactory(sourceProcessor, 19));
        // This wrapper of scheduleBinding goes into the renderer set through addAll.
        final ScopeProvider scheduleEntry = new ScopeProvider(scheduleBinding, 0);
        // sharedFactoryProvider is reused by sharedBinding, pipelineBinding and networkAdapter.
        final ScopedProvider sharedFactoryProvider = ScopedProvider.of(Maps.FACTORY);
        final ValueFactory contextEntry = new ValueFactory(contextSource, 23);
        // environmentBinding, settingsBinding and sharedBinding build on one another in that
        // order, ending in sharedEntry; environmentBinding is also passed on its own to
        // pipelineBinding.
        final ProviderFactory environmentBinding = new ProviderFactory(
            contextEntry,
            component.environmentProvider,
            24);
        final ProviderFactory settingsBinding = new ProviderFactory(environmentBinding, settingsSource, 26);
        final ProviderFactory sharedBinding = new ProviderFactory(sharedFactoryProvider, settingsBinding, 27);
        final ScopedProvider sharedEntry = ScopedProvider.of(new ListFactory(19, sharedBinding));

        // Two add (sourceEntry, sharedEntry) and two addAll (slotEntry, scheduleEntry), matching
        // the arguments.
        final SetBuilder rendererSetBuilder = ProviderSet.builder(2, 2);
        rendererSetBuilder.addAll(slotEntry);
        rendererSetBuilder.add(sourceEntry);
        rendererSetBuilder.addAll(scheduleEntry);
        rendererSetBuilder.add(sharedEntry);
        final ProviderSet rendererSet = rendererSetBuilder.build();
        final SetBackedFactory rendererFactory = new SetBackedFactory(rendererSet, 24);
        // rendererProvider pairs the set-backed renderer factory with taskExecutor; joinProvider,
        // pipeline, rtbRenderer, thirdPartyRenderer, appOpenRequest and rootProvider all receive
        // this same object.
        final ScopedProvider rendererProvider = ScopedProvider.of(new WrappedFactory(taskExecutor, rendererFactory));

        final MeasurementSource measurementSource = component.measurementSource;
        final ValueFactory measurementNpa = new ValueFactory(measurementSource, 9);
        final ValueFactory inspectorServerData = new ValueFactory(inspectorProvider, 4);
        final ValueFactory deviceTier = new ValueFactory(deviceTierProvider, 7);
        // Three named commands backed by measurementSource, inspectorProvider and
        // deviceTierProvider; together with the eleven in settingBuilder they make up
        // commandFactory.
        final LinkedHashMap commandMap = Maps.newLinkedHashMap(3);
        commandMap.put("setAppMeasurementNPA", measurementNpa);
        commandMap.put("setInspectorServerData", inspectorServerData);
        commandMap.put("SetDeviceTier", deviceTier);
        final MapProvider commandProviders = new MapProvider(commandMap);

        // cacheProvider is built from the host and contextSource and later handed to cookieSetter,
        // joinProvider, userAgentBinding, cacheBinding, assemblyProvider, firstPartyRenderer,
        // thirdPartyBinding and cacheScope.
        this.cacheProvider = ScopedProvider.of(new ProviderFactory(context, contextSource, 9));
        final SimpleFactory cookieSetter = new SimpleFactory(this.cacheProvider, 4);
        final ScopedProvider browserSettingProvider = component.browserSettingProvider;
        final ValueFactory renderInBrowser = new ValueFactory(browserSettingProvider, 8);
        // urlOptOut is wrapped in ScopedProvider.of, while its neighbours go into the map bare;
        // both forms are accepted by settingBuilder.put.
        final ScopedProvider urlOptOut = ScopedProvider.of(new ValueFactory(settingsSource, 1));
        final ValueFactory verticalOptOut = new ValueFactory(settingsSource, 2);
        final ValueFactory consentConfig = new ValueFactory(contextSource, 5);
        final ValueFactory inspectorGesture = new ValueFactory(inspectorProvider, 3);
        final ValueFactory testMode = new ValueFactory(inspectorProvider, 11);
        // The one setting here that comes from a fixed constant rather than a parent provider.
        final ValueSource privacyConsent = SingleSource.of(PrivacyConsent.DEFAULT);
        final ValueFactory topicsSource = new ValueFactory(contextSource, 25);
        // topicsSource is also passed to topicsResolver in the signal set, so both read the same
        // factory.
        final ListFactory topicsCall = new ListFactory(0, topicsSource);
        final ValueFactory inflightLimit = new ValueFactory(settingsSource, 10);
        final ValueFactory queueCapacity = new ValueFactory(settingsSource, 6);
        // Created with 11 and followed by exactly eleven puts.
        final MapBuilderImpl settingBuilder = new MapBuilderImpl(11);
        settingBuilder.put("setCookie", cookieSetter);
        settingBuilder.put("setRenderInBrowser", renderInBrowser);
        settingBuilder.put("contentUrlOptedOutSetting", urlOptOut);
        settingBuilder.put("contentVerticalOptedOutSetting", verticalOptOut);
        settingBuilder.put("setAppMeasurementConsentConfig", consentConfig);
        settingBuilder.put("setInspectorGesture", inspectorGesture);
        settingBuilder.put("setTestMode", testMode);
        settingBuilder.put("setPrivacyPreservingApiConsent", privacyConsent);
        settingBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsCall);
        settingBuilder.put("setZenithTotalInflightAdLimit", inflightLimit);
        settingBuilder.put("setZenithDefaultQueueCapacity", queueCapacity);
        final MapProvider settingCommands = settingBuilder.build();
        // Combines the 3-entry commandProviders with the 11-entry settingCommands, 14 named
        // entries in all, and is consumed only by rootProvider.
        final ProviderFactory commandFactory = new ProviderFactory(commandProviders, settingCommands, 1);

        // requestConfig is used only inside optionsBinding.
        final TripleFactory requestConfig = new TripleFactory(
            component.requestConfigProvider,
            component.requestIdProvider,
            preferencesProvider,
            0);
        // settingsProvider feeds optionsBinding, recursiveRenderer, appOpenRequest and
        // rootProvider.
        this.settingsProvider = ScopedProvider.of(new ProviderFactory(
            context,
            this.secondaryProvider,
            8));
        // The only use of the options argument; optionsProvider then reaches signalProvider,
        // recursiveRenderer, appOpenResolver and appOpenRequest.
        final CompositeFactory optionsBinding = new CompositeFactory(
            options,
            mainExecutor,
            requestConfig,
            this.settingsProvider,
            statsProvider);
        final ScopedProvider optionsProvider = ScopedProvider.of(optionsBinding);
        // executorBinding is shared by executorEntry in the listener set and by chainComponent.
        final ScopedProvider executorBinding = ScopedProvider.of(new PairFactory(
            contextSource,
            executorSource,
            11));
        final ScopeProvider executorEntry = new ScopeProvider(executorBinding, 12);
        // These listener-set entries wrap the same bindings as the entry-set entries above, with
        // different numbers: boundProvider 10 versus 14, relayProvider 16 versus 15,
        // scheduleBinding 23 versus 26, scope 2 versus 11, sessionProvider 3 versus 2.
        final ScopedProvider boundListEntry = ScopedProvider.of(new IndexedFactory(boundProvider, 10));
        final ScopedProvider relayListEntry = ScopedProvider.of(new IndexedFactory(relayProvider, 16));
        final IndexedFactory scheduleListEntries = new IndexedFactory(scheduleBinding, 23);
        final ContextFactory scopeListEntries = new ContextFactory(scope, 2);
        final ScopeProvider sessionListEntry = new ScopeProvider(this.sessionProvider, 3);
        // joinProvider, which combines rendererProvider and cacheProvider, is consumed only by
        // pipeline.
        final ScopedProvider joinProvider = ScopedProvider.of(new JoinFactory(
            rendererProvider,
            this.cacheProvider,
            11));

        final ScopedProvider deviceInfoProvider = component.deviceInfoProvider;
        final ScopedProvider displayProvider = component.displayProvider;
        final StageFactory deviceStage = new StageFactory(
            deviceInfoProvider,
            this.helperFactory,
            contextSource,
            displayProvider);
        // Most signal factories below are paired with taskExecutor, either as a ProviderFactory,
        // WrappedFactory, PairFactory, TripleFactory or SignalFactory argument.
        final ProviderFactory deviceSignal = new ProviderFactory(deviceStage, taskExecutor, 29);
        final ScopeFactory contextScope = new ScopeFactory(contextSource, 6);
        final WrappedFactory contextSignal = new WrappedFactory(contextScope, taskExecutor, 9);
        final ScopedProvider userAgentProvider = component.userAgentProvider;
        final TripleFactory sessionState = new TripleFactory(
            userAgentProvider,
            versionProvider,
            component.sessionStateProvider,
            1);
        final WrappedFactory sessionStateSignal = new WrappedFactory(sessionState, taskExecutor, 0);
        final ScopeFactory contextState = new ScopeFactory(contextSource, 2);
        final WrappedFactory contextStateSignal = new WrappedFactory(contextState, taskExecutor, 4);
        final ScopedProvider signalConfig = component.signalConfigProvider;
        // appInfoSignal and installSignal use the source, config and signalConfig without
        // taskExecutor, unlike the SignalFactory entries.
        final TripleFactory appInfoSignal = new TripleFactory(
            component.appInfoSource,
            component.appInfoConfig,
            signalConfig,
            5);
        // The six SignalFactory calls (deviceState, networkInfo, locale, usage, userData,
        // metadata) use the numbers 2, 4, 5, 0, 1 and 3, each from 0 to 5 exactly once.
        final SignalFactory deviceStateSignal = new SignalFactory(
            component.deviceStateSource,
            component.deviceStateConfig,
            signalConfig,
            taskExecutor,
            2);
        final SignalFactory networkInfoSignal = new SignalFactory(
            component.networkInfoSource,
            component.networkInfoConfig,
            signalConfig,
            taskExecutor,
            4);
        final PairFactory deviceInfoSignal = new PairFactory(deviceInfoProvider, taskExecutor, 8);
        final SignalFactory localeSignal = new SignalFactory(
            component.localeSource,
            component.localeConfig,
            signalConfig,
            taskExecutor,
            5);
        final PairFactory audioSignal = new PairFactory(component.audioProvider, taskExecutor, 7);
        final TripleFactory batterySignal = new TripleFactory(
            component.batteryProvider,
            signalConfig,
            taskExecutor,
            4);
        final ScopeFactory storageInfoScope = new ScopeFactory(component.storageInfoProvider, 7);
        final WrappedFactory storageInfoSignal = new WrappedFactory(storageInfoScope, taskExecutor, 10);
        final PairFactory packageContext = new PairFactory(packageProvider, contextSource, 9);
        final WrappedFactory packageSignal = new WrappedFactory(packageContext, taskExecutor, 12);
        // executorSignal is added with add, while executorEntries (number 0) below goes in through
        // addAll.
        final ScopeFactory executorSignal = new ScopeFactory(taskExecutor, 1);
        final ScopeFactory browserScope = new ScopeFactory(browserSettingProvider, 5);
        final WrappedFactory browserSignal = new WrappedFactory(browserScope, taskExecutor, 8);
        final SignalFactory usageSignal = new SignalFactory(
            component.usageSource,
            component.usageConfig,
            signalConfig,
            taskExecutor,
            0);
        final ScopeFactory contextTask = new ScopeFactory(contextSource, 8);
        final WrappedFactory contextTaskSignal = new WrappedFactory(contextTask, taskExecutor, 13);
        // runtimeParams may be absent; it is wrapped with ofNullable before paramsBinding reads
        // it.
        final InstanceProvider paramsInstance = InstanceProvider.ofNullable(runtimeParams);
        final ParamFactory paramsBinding = new ParamFactory(paramsInstance, 2);
        final WrappedFactory paramsSignal = new WrappedFactory(paramsBinding, taskExecutor, 2);
        final LinkedFactory conversionBinding = new LinkedFactory(
            component.conversionProvider,
            this.helperFactory,
            defaultHolders,
            2);
        final WrappedFactory conversionSignal = new WrappedFactory(conversionBinding, taskExecutor, 3);
        final ScopeFactory executorEntries = new ScopeFactory(taskExecutor, 0);
        final ScopeFactory inspectorScope = new ScopeFactory(inspectorProvider, 4);
        final WrappedFactory inspectorSignal = new WrappedFactory(inspectorScope, taskExecutor, 7);
        final SupplierFactory helperSupplier = new SupplierFactory(this.helperFactory, 4);
        final WrappedFactory supplierSignal = new WrappedFactory(helperSupplier, taskExecutor, 6);
        final LookupFactory identifierLookup = new LookupFactory(
            this.helperFactory,
            component.identifierProvider,
            1);
        final ProviderFactory identifierSignal = new ProviderFactory(identifierLookup, taskExecutor, 28);
        final TripleFactory installSignal = new TripleFactory(
            component.installSource,
            component.installConfig,
            signalConfig,
            3);
        final LinkedFactory clockBinding = new LinkedFactory(
            contextSource,
            this.helperFactory,
            clockSource,
            4);
        final WrappedFactory clockSignal = new WrappedFactory(clockBinding, taskExecutor, 11);
        final SignalFactory userDataSignal = new SignalFactory(
            component.userDataSource,
            component.userDataConfig,
            signalConfig,
            taskExecutor,
            1);
        final ScopeFactory contextScopeEntries = new ScopeFactory(contextSource, 3);
        final WrappedFactory contextEntriesSignal = new WrappedFactory(contextScopeEntries, contextSource, 5);
        final SignalFactory metadataSignal = new SignalFactory(
            component.metadataSource,
            component.metadataConfig,
            signalConfig,
            taskExecutor,
            3);
        final ValueFactory contextLastValue = new ValueFactory(contextSource, 29);
        final WrappedFactory contextValueSignal = new WrappedFactory(contextLastValue, taskExecutor, 1);
        // chainCounter is shared by chainComponent and signalProvider.
        final CounterFactory chainCounter = new CounterFactory(chainProvider, 13);
        final ScopedProvider uiHandlerProvider = component.uiHandlerProvider;
        final ScopedProvider requestQueueProvider = component.requestQueueProvider;
        final ScopedProvider verificationProvider = component.verificationProvider;
        // chainComponent reads nine inputs, including executorBinding, bindingProvider and
        // verificationProvider, and is added to the signal set as a single entry.
        final ComponentFactory chainComponent = new ComponentFactory(
            contextSource,
            chainCounter,
            uiHandlerProvider,
            chainProvider,
            executorBinding,
            this.helperFactory,
            bindingProvider,
            requestQueueProvider,
            verificationProvider);
        final LinkedFactory verificationSignal = new LinkedFactory(
            mainExecutor,
            this.helperFactory,
            verificationProvider,
            1);
        final SetBuilder defaultSetBuilder = ProviderSet.builder(1, 0);
        defaultSetBuilder.add(defaultHolders);
        this.defaultSet = defaultSetBuilder.build();
        final ValueFactory defaultSetValue = new ValueFactory(this.defaultSet, 28);
        // HostFactory is created three times over the same context, numbered 0 here, 1 for
        // hostSignal and 2 for hostRenderer.
        final HostFactory hostBinding = new HostFactory(context, 0);
        final ListFactory hostList = new ListFactory(20, hostBinding);
        final ParamFactory configParamSignal = new ParamFactory(configInstance, 3);
        final LookupFactory executorLookup = new LookupFactory(this.helperFactory, executorSource, 2);
        final ScopedProvider stageProvider = ScopedProvider.of(new StageFactory(
            backgroundExecutor,
            contextSource,
            this.helperFactory,
            verificationProvider));
        final ChainFactory stageChain = new ChainFactory(stageProvider, (ValueSource) taskExecutor, 12);
        // userAgentEntry is shared by userAgentBinding and userAgentChain.
        final ScopedProvider userAgentEntry = ScopedProvider.of(new ValueFactory(userAgentProvider, 26));
        final BindingFactory userAgentBinding = new BindingFactory(
            taskExecutor,
            defaultHolders,
            component.cookieProvider,
            this.cacheProvider,
            this.helperFactory,
            userAgentEntry,
            userAgentProvider,
            component.webViewProvider);
        final ScopeProvider secondaryScope = new ScopeProvider(this.secondaryProvider, 10);
        final TripleFactory displaySignal = new TripleFactory(contextSource, displayProvider, taskExecutor, 2);
        // Takes topicsSource alongside settings, context, clock and helper inputs, and is the last
        // entry added to the signal set.
        final ResolverFactory topicsResolver = new ResolverFactory(
            settingsSource,
            contextSource,
            taskExecutor,
            topicsSource,
            this.helperFactory,
            clockSource);

        // 39 add calls and 2 addAll calls (executorEntries, contextEntriesSignal) follow, matching
        // the arguments.
        final SetBuilder signalSetBuilder = ProviderSet.builder(39, 2);
        signalSetBuilder.add(deviceSignal);
        signalSetBuilder.add(contextSignal);
        signalSetBuilder.add(sessionStateSignal);
        signalSetBuilder.add(contextStateSignal);
        signalSetBuilder.add(appInfoSignal);
        signalSetBuilder.add(deviceStateSignal);
        signalSetBuilder.add(networkInfoSignal);
        signalSetBuilder.add(deviceInfoSignal);
        signalSetBuilder.add(localeSignal);
        signalSetBuilder.add(audioSignal);
        signalSetBuilder.add(batterySignal);
        signalSetBuilder.add(storageInfoSignal);
        signalSetBuilder.add(packageSignal);
        signalSetBuilder.add(executorSignal);
        signalSetBuilder.add(browserSignal);
        signalSetBuilder.add(usageSignal);
        signalSetBuilder.add(contextTaskSignal);
        signalSetBuilder.add(paramsSignal);
        signalSetBuilder.add(conversionSignal);
        signalSetBuilder.addAll(executorEntries);
        signalSetBuilder.add(inspectorSignal);
        signalSetBuilder.add(supplierSignal);
        signalSetBuilder.add(identifierSignal);
        signalSetBuilder.add(installSignal);
        signalSetBuilder.add(clockSignal);
        signalSetBuilder.add(userDataSignal);
        signalSetBuilder.addAll(contextEntriesSignal);
        signalSetBuilder.add(metadataSignal);
        signalSetBuilder.add(contextValueSignal);
        signalSetBuilder.add(chainComponent);
        signalSetBuilder.add(verificationSignal);
        signalSetBuilder.add(defaultSetValue);
        signalSetBuilder.add(hostList);
        signalSetBuilder.add(configParamSignal);
        signalSetBuilder.add(executorLookup);
        signalSetBuilder.add(stageChain);
        // The only signal entry taken directly from the parent component rather than built here.
        signalSetBuilder.add(component.extraSignalProvider);
        signalSetBuilder.add(userAgentBinding);
        signalSetBuilder.add(secondaryScope);
        signalSetBuilder.add(displaySignal);
        signalSetBuilder.add(topicsResolver);
        final ProviderSet signalSet = signalSetBuilder.build();
        // The assembled signal set is processed with contextSource and primaryProvider, and the
        // processor is consumed only by pipeline.
        final SetProcessorFactory signalProcessor = new SetProcessorFactory(
            contextSource,
            signalSet,
            this.primaryProvider);

        // queueBinding feeds queueEntry here and retryProvider at the end of the constructor.
        final ScopedProvider queueBinding = ScopedProvider.of(new QuadFactory(
            mainExecutor,
            requestQueueProvider,
            this.helperFactory,
            this.secondaryProvider,
            4));
        final ScopedProvider queueEntry = ScopedProvider.of(new SimpleFactory(queueBinding, 21));
        final SetBuilder queueSetBuilder = ProviderSet.builder(0, 1);
        queueSetBuilder.addAll(queueEntry);
        final ProviderSet queueSet = queueSetBuilder.build();
        final ScopedProvider queueSetProvider = ScopedProvider.of(new SetBackedFactory(queueSet, 16));
        // pipeline is used twice as the same object: wrapped by pipelineBinding here and passed
        // directly to rootProvider.
        final PipelineFactory pipeline = new PipelineFactory(
            rendererProvider,
            clockSource,
            component.threadPoolProvider,
            contextValue,
            component.schedulerProvider,
            joinProvider,
            settingsSource,
            defaultSource,
            signalProcessor,
            this.helperFactory,
            queueSetProvider);
        final CompositeFactory pipelineBinding = new CompositeFactory(
            contextSource,
            pipeline,
            sharedFactoryProvider,
            environmentBinding,
            settingsSource);
        // pipelineProvider feeds pipelineEntry (8) in the listener set and batchProvider (9) at
        // the end.
        final ScopedProvider pipelineProvider = ScopedProvider.of(new ProviderFactory(pipelineBinding, settingsSource, 25));
        final ScopedProvider pipelineEntry = ScopedProvider.of(new ScopeProvider(pipelineProvider, 8));

        // Five add calls and two addAll calls, matching the arguments.
        final SetBuilder listenerSetBuilder = ProviderSet.builder(5, 2);
        listenerSetBuilder.add(executorEntry);
        listenerSetBuilder.add(boundListEntry);
        listenerSetBuilder.add(relayListEntry);
        listenerSetBuilder.addAll(scheduleListEntries);
        listenerSetBuilder.addAll(scopeListEntries);
        listenerSetBuilder.add(sessionListEntry);
        listenerSetBuilder.add(pipelineEntry);
        final ProviderSet listenerSet = listenerSetBuilder.build();
        // listenerProvider is consumed only by appOpenRequest.
        this.listenerProvider = ScopedProvider.of(new ProviderFactory(scope, listenerSet, 10));

        final HostFactory hostSignal = new HostFactory(context, 1);
        final ScopedProvider handlerDefaults = ScopedProvider.of(HandlerDefaults.FACTORY);
        // signalProvider is read by appOpenResolver and appOpenRequest.
        this.signalProvider = ScopedProvider.of(new ComponentFactory(
            optionsProvider,
            clockSource,
            chainCounter,
            uiHandlerProvider,
            contextSource,
            hostSignal,
            handlerDefaults,
            mainExecutor,
            backgroundExecutor));

        // Hands this object out while the constructor is still running; fields assigned after this
        // point, such as monitorProvider and rootProvider, stay null until the constructor
        // finishes. It is passed to cacheBinding, firstPartyRenderer and thirdPartyBinding.
        final InstanceProvider selfInstance = InstanceProvider.of(this);
        final BoundFactory cacheBinding = new BoundFactory(this.cacheProvider, selfInstance, 3);
        final ChainFactory userAgentChain = new ChainFactory(userAgentEntry, (ValueSource) userAgentProvider, 11);
        final ScopedProvider rtbProvider = component.rtbProvider;
        final QuadFactory rtbRenderer = new QuadFactory(rendererProvider, rtbProvider, cacheBinding, userAgentChain, 1);
        // monitorProvider must exist before assemblyProvider, which takes it as an argument.
        this.monitorProvider = ScopedProvider.of(new RelayFactory(
            contextSource,
            taskExecutor,
            this.primaryProvider));
        final ValueFactory reporterValue = new ValueFactory(component.reporterSource, 17);
        final ScopedProvider adapterRegistry = component.adapterRegistry;
        // assemblyProvider's only consumer is firstPartyRenderer.
        final ScopedProvider assemblyProvider = ScopedProvider.of(new AssemblyFactory(
            this.cacheProvider,
            backgroundExecutor,
            this.monitorProvider,
            clockSource,
            component.loggingSource,
            compositeProvider,
            reporterValue,
            adapterRegistry,
            component.mediationProvider,
            preferencesProvider,
            component.preferenceStore));
        final FirstPartyRendererFactory firstPartyRenderer = new FirstPartyRendererFactory(
            selfInstance,
            this.cacheProvider,
            component.applicationContext,
            assemblyProvider,
            this.helperFactory,
            clockSource,
            adapterRegistry,
            bindingProvider,
            preferencesProvider);
        final HostFactory hostRenderer = new HostFactory(context, 2);
        final ContextFactory scopeRenderer = new ContextFactory(scope, 14);
        // recursiveRenderer reads optionsProvider and settingsProvider, unlike the other three
        // app-open renderers, which take rendererProvider or assemblyProvider.
        final CompositeFactory recursiveRenderer = new CompositeFactory(
            applicationInstance,
            hostRenderer,
            scopeRenderer,
            optionsProvider,
            this.settingsProvider,
            10);
        final BoundFactory thirdPartyBinding = new BoundFactory(this.cacheProvider, selfInstance, 2);
        final QuadFactory thirdPartyRenderer = new QuadFactory(
            rendererProvider,
            rtbProvider,
            component.thirdPartyProvider,
            thirdPartyBinding,
            13);
        // App open renderers keyed by name
        final LinkedHashMap appOpenMap = Maps.newLinkedHashMap(4);
        // Insertion order is kept, so iteration yields the Rtb, FirstParty, Recursive and
        // ThirdParty renderers in that order.
        appOpenMap.put("RtbRendererAppOpenInterstitial", rtbRenderer);
        appOpenMap.put("FirstPartyRendererAppOpenInterstitial", firstPartyRenderer);
        appOpenMap.put("RecursiveRendererAppOpenInterstitial", recursiveRenderer);
        appOpenMap.put("ThirdPartyRendererAppOpenInterstitial", thirdPartyRenderer);
        final MapProvider appOpenRenderers = new MapProvider(appOpenMap);
        // appOpenList is shared by appOpenResolver and appOpenRequest.
        final ScopedProvider appOpenList = ScopedProvider.of(new ListFactory(7, appOpenRenderers));
        final ResolverFactory appOpenResolver = new ResolverFactory(
            (ValueSource) contextSource,
            this.primaryProvider,
            (ValueSource) taskExecutor,
            appOpenList,
            optionsProvider,
            this.signalProvider);
        // Collects the app-open renderers, listener, signal and settings providers into one
        // request factory, which is consumed only by rootProvider.
        final AppOpenRequestFactory appOpenRequest = new AppOpenRequestFactory(
            contextSource,
            rendererProvider,
            optionsProvider,
            this.listenerProvider,
            this.signalProvider,
            statsProvider,
            appOpenList,
            taskExecutor,
            this.settingsProvider,
            this.primaryProvider,
            appOpenResolver,
            bindingProvider);

        final SimpleFactory chainListEntry = new SimpleFactory(chainProvider, 19);
        final ScopedProvider boundSetEntry = ScopedProvider.of(new IndexedFactory(boundProvider, 12));
        // Two add calls with no addAll, matching the arguments; the resulting chainSetProvider
        // goes to rootProvider.
        final SetBuilder chainSetBuilder = ProviderSet.builder(2, 0);
        chainSetBuilder.add(chainListEntry);
        chainSetBuilder.add(boundSetEntry);
        final ProviderSet chainSet = chainSetBuilder.build();
        final ScopedProvider chainSetProvider = ScopedProvider.of(new SetBackedFactory(chainSet, 15));
        // Supplies rootProvider with an instance provider that wraps null in that slot.
        final InstanceProvider emptyInstance = InstanceProvider.ofNullable(null);
        final ValueFactory networkContext = new ValueFactory(contextSource, 21);
        final ValueFactory networkPolicy = new ValueFactory(component.networkPolicySource, 22);
        // networkResolver is shared by networkBinding and cacheNetwork.
        final ResolverFactory networkResolver = new ResolverFactory(
            contextSource,
            component.networkStateSource,
            networkPolicy,
            component.connectivityProvider,
            timeProvider,
            component.networkExecutor);
        final ProviderFactory networkBinding = new ProviderFactory(networkContext, networkResolver, 23);
        final ScopeProvider cacheScope = new ScopeProvider(this.cacheProvider, 7);
        final ProviderFactory cacheNetwork = new ProviderFactory(cacheScope, networkResolver, 21);
        final ResolverFactory networkAdapter = new ResolverFactory(
            contextSource,
            this.helperFactory,
            cacheNetwork,
            taskExecutor,
            sharedFactoryProvider,
            this.primaryProvider);
        // A one-key map, "Network", wrapped as a ValueMap rather than a MapProvider, and combined
        // with entryFactory in adapterBinding.
        final LinkedHashMap adapterMap = Maps.newLinkedHashMap(1);
        adapterMap.put("Network", networkAdapter);
        final ValueMap adapters = new ValueMap(adapterMap);
        final ProviderFactory adapterBinding = new ProviderFactory(adapters, entryFactory, 22);
        // Built last among the graph nodes because it takes loaderFactory, commandFactory,
        // appOpenRequest, pipeline and the network and adapter bindings; getRendererFactory reads
        // from it.
        this.rootProvider = ScopedProvider.of(new AssemblyFactory(
            loaderFactory,
            this.helperFactory,
            rendererProvider,
            commandFactory,
            appOpenRequest,
            chainSetProvider,
            emptyInstance,
            networkBinding,
            pipeline,
            adapterBinding,
            this.settingsProvider));

        this.lifecycleHolder = new IndexedFactory(scheduleBinding, 24);
        this.gate = new Holders(21);
        this.ticketLatch = new SimpleFactory(chainProvider, 15);
        this.connectionHolder = new IndexedFactory(scheduleBinding, 22);
        this.dispatcherHolder = new ContextFactory(scope, 5);
        this.bridge = new HostBridge(context);
        this.observerHolder = new ContextFactory(scope, 10);
        this.registryHolder = new SimpleFactory(chainProvider, 16);
        this.loaderProvider = ScopedProvider.of(new IndexedFactory(boundProvider, 11));
        this.eventHolder = new IndexedFactory(scheduleBinding, 29);
        this.timerHolder = new ContextFactory(scope, 4);
        this.ownerGate = new Holders(23);
        this.lockGate = new SimpleFactory(chainProvider, 14);
        this.playerProvider = ScopedProvider.of(new IndexedFactory(boundProvider, 9));
        this.tokenHolder = new IndexedFactory(scheduleBinding, 28);
        this.logHolder = new ContextFactory(scope, 1);
        this.flagGate = new Holders(25);
        this.delayGate = new Holders(27);
        this.batchHolder = new ContextFactory(scope, 13);
        this.pingProvider = ScopedProvider.of(new SimpleFactory(chainProvider, 17));
        this.retryProvider = ScopedProvider.of(new SimpleFactory(queueBinding, 20));
        this.reporterProvider = ScopedProvider.of(new IndexedFactory(boundProvider, 13));
        this.uploadProvider = ScopedProvider.of(new IndexedFactory(relayProvider, 17));
        // The only use of the environment argument.
        this.pairHolder = new IndexedFactory(environment, scheduleBinding);
        this.queueHolder = new ContextFactory(scope, 6);
        // Unlike the other Holders fields, which take a number, this one is built from scope.
        this.adapterHolder = new Holders(scope);
        this.stepGate = ScopedProvider.of(new ScopeProvider(this.configProvider, 4));
        this.batchProvider = ScopedProvider.of(new ScopeProvider(pipelineProvider, 9));
        final IndexedFactory handlerEntries = new IndexedFactory(scheduleBinding, 27);
        final ContextFactory handlerScope = new ContextFactory(scope, 12);
        // Zero add calls and two addAll calls, matching the arguments.
        final SetBuilder handlerSetBuilder = ProviderSet.builder(0, 2);
        handlerSetBuilder.addAll(handlerEntries);
        handlerSetBuilder.addAll(handlerScope);
        final ProviderSet handlerSet = handlerSetBuilder.build();
        this.handlerHolder = ScopedProvider.of(new SetBackedFactory(handlerSet, 14));
        this.emptyHolder = new ContextFactory(scope, 0);
        this.bufferHolder = new BufferFactory();
        this.throttleProvider = new ContextFactory(scope, 3);
        final ContextFactory queueScope = new ContextFactory(scope, 8);
        // Zero add calls and one addAll call, matching the arguments.
        final SetBuilder queueScopeBuilder = ProviderSet.builder(0, 1);
        queueScopeBuilder.addAll(queueScope);
        final ProviderSet queueScopeSet = queueScopeBuilder.build();
        this.queueProvider = ScopedProvider.of(new SetBackedFactory(queueScopeSet, 7));
        this.finishGate = new Holders(26);
        this.limitGate = new Holders(24);
    }

    /**
     * Calls get on the root provider on each call and casts the result; a value that is not a
     * SupplierStore throws ClassCastException.
     */
    @Override
    public final SupplierStore getRendererFactory() {
        return (SupplierStore) this.rootProvider.get();
    }

    /**
     * Reads context.store at call time rather than caching it, and passes it through
     * Checks.checkNotNull before returning.
     */
    @Override
    public final Store getStore() {
        final Store store = this.context.store;
        Checks.checkNotNull(store);
        return store;
    }

    /**
     * Returns scope.descriptor as is, without the null check that getStore applies.
     */
    @Override
    public final Descriptor getDescriptor() {
        return this.scope.descriptor;
    }
}
