/*
 * Builds, in one constructor, the object graph for a service scope that sits on top of a
 * ParentComponent. It reads many sources from the parent's fields, mixes in the constructor
 * arguments, and wraps them in factory, scope, merger, binding and provider objects. Small pieces
 * are gathered into ProviderSet and ProviderMap groups, which then feed larger nodes such as the
 * Hub, the renderer registry, the workflow and, last of all, rootProvider. A few inputs recur
 * across nearly every branch: holderFactory, the parent's cache, scheduler and flags,
 * cookieProvider, and the batch and context providers. Each node is built only from nodes built
 * before it, so the order of statements follows the dependencies, and the public final fields
 * expose selected nodes once construction is done.
 */
package unnamed;

import java.util.LinkedHashMap;

/**
 * Wires the service-level providers on top of the parent component.
 */
public final class ServiceComponent extends BaseComponent {
    /**
     * This is a field initializer, so it runs before the constructor body and already refers to
     * this instance. It holds the same reference that selfInstance captures later in the
     * constructor.
     */
    public final ServiceComponent self = this;
    public final ParentComponent parent;
    public final Config config;
    public final HolderFactory holderFactory;
    /**
     * The fields from here through rootProvider are assigned in the constructor body, and some are
     * then read by later steps there. Java rejects a read of a blank final field by simple name
     * before its assignment, so each one must keep its place ahead of its first use.
     */
    public final Provider deviceInfoProvider;
    public final Provider rendererProvider;
    public final Provider checkProvider;
    public final Provider cookieProvider;
    public final Provider hostProvider;
    public final LazyConfig lazyConfig;
    public final ProviderSet configSet;
    public final Provider contextProvider;
    public final Provider assemblyProvider;
    public final Provider supplierProvider;
    public final Provider graphProvider;
    public final Provider rootProvider;
    /**
     * The fields from here down are assigned only after rootProvider, at the very end of the
     * constructor, and nothing inside the constructor reads them. They serve purely as outputs.
     */
    public final LinkedFactory batchResolver;
    public final Holder primaryHolder;
    public final SimpleFactory metadataReader;
    public final LinkedFactory batchLoader;
    public final ContextFactory contextLoader;
    public final HostHolder hostHolder;
    public final ContextFactory contextReader;
    public final SimpleFactory metadataWriter;
    public final Provider bindingProvider;
    public final LinkedFactory batchMonitor;
    public final ContextFactory contextWriter;
    public final SimpleFactory metadataCache;
    public final Provider bindingObserver;
    public final LinkedFactory batchTracker;
    public final ContextFactory contextObserver;
    public final Holder secondaryHolder;
    public final Holder tertiaryHolder;
    public final ContextFactory contextValidator;
    public final Provider metadataProvider;
    public final Provider compositeProvider;
    public final Provider bindingTracker;
    public final Provider supplierLink;
    public final LinkedFactory environmentBatch;
    public final ContextFactory contextResolver;
    public final Holder contextHolder;
    public final Provider checkScope;
    public final Provider graphScope;
    public final Provider contextSetProvider;
    public final ContextFactory contextInitializer;
    public final EmptyHolder emptyHolder;
    public final ContextFactory contextCleaner;
    public final GroupHolder groupHolder;
    public final ContextFactory contextMonitor;
    public final ScopeProvider retryScope;
    public final Holder auxiliaryHolder;
    public final Provider contextSingletonSet;
    public final Holder fallbackHolder;

    /**
     * Besides the parent, the constructor takes nine arguments. environment is used only for
     * environmentBatch, lifecycle only for lifecycleAggregate, and timer only for timerListener.
     * store and crypto are each wrapped once with InstanceProvider.of. context and host, by
     * contrast, are fanned out into many ContextFactory and HostSource objects that differ only in
     * their integer argument.
     */
    public ServiceComponent(ParentComponent parent, Timer timer, Config config, Environment environment,
            AppContext context, Host host, Lifecycle lifecycle, Store store, CryptoProvider crypto) {
        this.parent = parent;
        this.config = config;
        // holderFactory is built from host alone and then passed to dozens of factories below,
        // which makes it the object most widely shared across the graph.
        this.holderFactory = new HolderFactory(host);
        // The raw parent provider is kept here for the navigation factory and the network setup.
        // The Hub, the collectors, the supplier, the registry factory and the workflow receive the
        // wrapped deviceInfoProvider instead.
        Provider deviceInfo = parent.deviceInfo;
        this.deviceInfoProvider = Provider.of(new ValueFactory(deviceInfo, 13));
        this.rendererProvider = Provider.of(new ProviderFactory(holderFactory, 2));
        // These parent fields are copied into locals once. Every factory below then receives the
        // references read at this point rather than reading the parent again.
        CacheSource cache = parent.cacheSource;
        Provider session = parent.sessionSource;
        ClockSource clock = parent.clockSource;
        ConstantSource systemClock = Clocks.SYSTEM;
        Provider executor = parent.backgroundExecutor;
        Provider lifecycleSource = parent.lifecycleSource;
        // component bundles the cache, session, clock and executor sources with holderFactory and
        // rendererProvider. It is later passed to the supplier, Hub, collector, workflow, registry
        // factory, renderer graph and the first-party renderer.
        Provider component = Provider.of(new ComponentFactory(cache, session, clock, holderFactory,
                rendererProvider, systemClock, executor, lifecycleSource));
        Provider versionInfo = parent.versionInfo;
        Provider versionWiring = Provider.of(new Wiring(versionInfo, clock, holderFactory));
        // versionInfo is cast to VersionInfoSupplier here. If the parent's object does not
        // implement that type, construction stops with a ClassCastException. The same kind of cast
        // is applied later to scheduler, request and cache.
        Provider metadata = Provider.of(new Transform((VersionInfoSupplier) versionInfo, versionWiring, 1));
        // metadata is wrapped in SimpleFactory six times in this constructor, with arguments 18,
        // 19, 15, 14, 16 and 17. Each `new` creates a separate object, so the metadata factories
        // exposed as fields are not the ones placed in the provider sets.
        SimpleFactory metadataFactory = new SimpleFactory(metadata, 18);
        SourceFactory cacheFactory = new SourceFactory(cache, 19);
        Provider defaults = Provider.of(Defaults.SOURCE);
        VersionSource version = parent.versionSource;
        ConstantSource identity = Converters.IDENTITY;
        // aggregate combines the cache, a cache SourceFactory, the version source, an identity
        // converter and the defaults. It backs storeBinding and is reused by the typed listener,
        // graphProvider and the renderer graph.
        Provider aggregate = Provider.of(new AggregateFactory(cache, cacheFactory, version, identity, defaults));
        InstanceProvider storeInstance = InstanceProvider.of(store);
        // storeBinding is linked six separate times, with arguments 14, 10, 12, 9, 11 and 13.
        // These links go into the setup, context and metadata sets and into the bindingProvider,
        // bindingObserver and bindingTracker fields.
        Provider storeBinding = Provider.of(new StoreBindingFactory(aggregate, storeInstance, 1));
        Provider storeLink = Provider.of(new LinkedFactory(storeBinding, 14));
        FlagsSource flags = parent.flagsSource;
        Provider clientInfo = parent.clientInfo;
        Provider inspector = parent.inspectorSource;
        Provider navigation = Provider.of(new NavigationFactory(cache, holderFactory, version, flags, clientInfo,
                deviceInfo, inspector));
        Provider navigationIntent = Provider.of(new IntentFactory(navigation, 10));
        Provider threadPool = parent.threadPool;
        Provider threadPoolSource = Provider.of(new SourceFactory(threadPool, 15));
        Provider supplier = Provider.of(new SupplierFactory(component, session, cache, 1));
        Provider supplierLinked = Provider.of(new LinkedFactory(supplier, 15));
        Provider batchSource = parent.batchSource;
        InstanceProvider contextInstance = parent.contextInstance;
        // batch pairs the parent's batch source with its context instance. It is linked under the
        // arguments 26, 23, 24, 22, 28, 29 and 27, scoped once with 0 for the render set, and
        // combined with environment for environmentBatch.
        Provider batch = Provider.of(new PairFactory(batchSource, contextInstance, 4));
        LinkedFactory batchLink = new LinkedFactory(batch, 26);
        // context is wrapped in fourteen ContextFactory objects across the constructor, each with
        // a distinct integer. Which one a consumer receives depends only on where that consumer
        // was wired.
        ContextFactory contextFactory = new ContextFactory(context, 11);
        // retry is scoped three times: with 2 for the setup set, with 3 for the context set, and
        // with 1 for the retryScope field.
        Provider retry = Provider.of(new RetryFactory(inspector, holderFactory, rendererProvider));
        ScopeProvider retryScopeFactory = new ScopeProvider(retry, 2);
        Provider debug = parent.debugSource;
        // debugPair puts cache first and uses argument 6. debugCachePair, further down, reverses
        // the order (debug, cache) and uses 9. The two are separate objects that feed different
        // sets.
        PairFactory debugPair = new PairFactory(cache, debug, 6);
        Provider debugListener = Provider.of(new ListenerFactory(18, debugPair));
        Provider check = parent.checkSource;
        // checkProvider is assigned before the next line reads it. It is scoped again with
        // argument 4 for checkScope at the end of the constructor. Elsewhere, the raw parent check
        // source is used directly by topicsMerger and by the graph factories.
        this.checkProvider = Provider.of(new PairFactory(cache, check, 5));
        Provider checkScoped = Provider.of(new ScopeProvider(checkProvider, 5));
        // Every ProviderSet.builder call in this constructor is given exactly the number of add
        // calls and then the number of addFactory calls that follow it. Here that is 8 adds and 2
        // addFactory calls, so these two numbers need to change whenever entries are added or
        // removed.
        ProviderSetBuilder setupBuilder = ProviderSet.builder(8, 2);
        setupBuilder.add(metadataFactory);
        setupBuilder.add(storeLink);
        setupBuilder.add(navigationIntent);
        setupBuilder.add(threadPoolSource);
        setupBuilder.add(supplierLinked);
        setupBuilder.addFactory(batchLink);
        setupBuilder.addFactory(contextFactory);
        setupBuilder.add(retryScopeFactory);
        setupBuilder.add(debugListener);
        setupBuilder.add(checkScoped);
        ProviderSet setupSet = setupBuilder.build();
        // setupBinding is consumed twice: directly by the Hub, and through networkSetupBinding,
        // where it is paired with the network factory map on its way into rootProvider.
        SetBinding setupBinding = new SetBinding(setupSet, 11);
        Provider scheduler = parent.scheduler;
        Provider options = parent.optionsSource;
        // The Hub is constructed directly rather than passed through Provider.of. It receives the
        // setup binding along with the context instance, cache, version, clock,
        // deviceInfoProvider, component, scheduler and options, and becomes the first argument of
        // rootProvider.
        Hub hub = new Hub(contextInstance, cache, version, holderFactory, systemClock, deviceInfoProvider, component,
                scheduler, options, setupBinding);
        Provider signals = Provider.of(SignalsSource.INSTANCE);
        Provider renderers = Provider.of(RendererSource.INSTANCE);
        int initialSize = ProviderMap.INITIAL_SIZE;
        // The size argument matches the two puts that follow. Because the map is a LinkedHashMap,
        // iteration keeps insertion order, so SIGNALS comes before RENDERER.
        LinkedHashMap typeMap = MapUtil.newLinkedHashMap(2);
        typeMap.put(ComponentType.SIGNALS, signals);
        typeMap.put(ComponentType.RENDERER, renderers);
        ProviderMap typeProviders = new ProviderMap(typeMap);
        // typedAggregate joins aggregate with the type-to-provider map, so the same aggregate also
        // reaches the render set, through typedListener.
        CombinedFactory typedAggregate = new CombinedFactory(aggregate, typeProviders, 19);
        Provider typedListener = Provider.of(new ListenerFactory(17, typedAggregate));
        // The signal set holds two constant sources and no factories. It goes only into the
        // collector, together with component and versionInfo.
        ProviderSetBuilder signalBuilder = ProviderSet.builder(2, 0);
        signalBuilder.add(DefaultSignalSource.INSTANCE);
        signalBuilder.add(FallbackSignalSource.INSTANCE);
        ProviderSet signalSet = signalBuilder.build();
        Provider collector = Provider.of(new CollectorFactory(component, signalSet, versionInfo));
        Provider collectorLink = Provider.of(new LinkedFactory(collector, 19));
        ScopeProvider batchScope = new ScopeProvider(batch, 0);
        Provider defaultFactory = Provider.of(MapUtil.DEFAULT_FACTORY);
        SourceFactory cacheReader = new SourceFactory(cache, 23);
        Provider events = parent.eventSource;
        // These three objects chain in order: the cache reader is joined with events, then flags
        // are added, then the default map factory is put in front. The intermediate cacheEvents is
        // also reused later by bundleAggregate.
        CombinedFactory cacheEvents = new CombinedFactory(cacheReader, events, 24);
        CombinedFactory cacheEventFlags = new CombinedFactory(cacheEvents, flags, 26);
        CombinedFactory defaultEvents = new CombinedFactory(defaultFactory, cacheEventFlags, 27);
        Provider eventListener = Provider.of(new ListenerFactory(19, defaultEvents));
        // The render set holds two factories (typedListener and batchScope) and two providers
        // (collectorLink and eventListener). Its binding is then joined with the scheduler.
        ProviderSetBuilder renderBuilder = ProviderSet.builder(2, 2);
        renderBuilder.addFactory(typedListener);
        renderBuilder.add(collectorLink);
        renderBuilder.addFactory(batchScope);
        renderBuilder.add(eventListener);
        ProviderSet renderSet = renderBuilder.build();
        SetBinding renderBinding = new SetBinding(renderSet, 24);
        // scheduledRender is reused by renderCookie, the context bundle, both third-party
        // renderers, the workflow and rootProvider.
        Provider scheduledRender = Provider.of(new DelegateFactory(scheduler, renderBinding));
        MeasurementSource measurement = parent.measurementSettings;
        SourceFactory measurementFactory = new SourceFactory(measurement, 9);
        SourceFactory inspectorDataFactory = new SourceFactory(inspector, 4);
        SourceFactory deviceTierFactory = new SourceFactory(lifecycleSource, 7);
        // The map keys are literal command names compared with String equality, so matching is
        // exact and case-sensitive. For example, "SetDeviceTier" begins with a capital S, while
        // every key in the setter map begins with a lower-case letter.
        LinkedHashMap settingsMap = MapUtil.newLinkedHashMap(3);
        settingsMap.put("setAppMeasurementNPA", measurementFactory);
        settingsMap.put("setInspectorServerData", inspectorDataFactory);
        settingsMap.put("SetDeviceTier", deviceTierFactory);
        ProviderMap settingsProviders = new ProviderMap(settingsMap);
        // cookieProvider must be assigned here before the next line reads it. It is then reused by
        // renderCookie, timerBinder, the request component, both scoped factories, the two graph
        // factories, the renderer graph, the first-party renderer and cookieScope.
        this.cookieProvider = Provider.of(new CombinedFactory(host, cache, 9));
        SimpleFactory cookieFactory = new SimpleFactory(cookieProvider, 4);
        Provider browser = parent.browserSource;
        SourceFactory browserFactory = new SourceFactory(browser, 8);
        // urlOptOut and verticalOptOut both read flags, with arguments 1 and 2. Only the first is
        // wrapped in Provider.of, but both go into the same setter map.
        Provider urlOptOut = Provider.of(new SourceFactory(flags, 1));
        SourceFactory verticalOptOut = new SourceFactory(flags, 2);
        SourceFactory consentConfig = new SourceFactory(cache, 5);
        SourceFactory inspectorGesture = new SourceFactory(inspector, 3);
        SourceFactory testMode = new SourceFactory(inspector, 11);
        VersionInfoSupplier privacyConsent = OnceProvider.wrap(ConsentFlagSource.INSTANCE);
        SourceFactory topicsFactory = new SourceFactory(cache, 25);
        ListenerFactory topicsListener = new ListenerFactory(0, topicsFactory);
        SourceFactory inflightLimit = new SourceFactory(flags, 10);
        SourceFactory queueCapacity = new SourceFactory(flags, 6);
        // The builder is sized for eleven entries, and exactly eleven puts follow.
        ProviderMapBuilder setterBuilder = new ProviderMapBuilder(11);
        setterBuilder.put("setCookie", cookieFactory);
        setterBuilder.put("setRenderInBrowser", browserFactory);
        setterBuilder.put("contentUrlOptedOutSetting", urlOptOut);
        setterBuilder.put("contentVerticalOptedOutSetting", verticalOptOut);
        setterBuilder.put("setAppMeasurementConsentConfig", consentConfig);
        setterBuilder.put("setInspectorGesture", inspectorGesture);
        setterBuilder.put("setTestMode", testMode);
        setterBuilder.put("setPrivacyPreservingApiConsent", privacyConsent);
        setterBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsListener);
        setterBuilder.put("setZenithTotalInflightAdLimit", inflightLimit);
        setterBuilder.put("setZenithDefaultQueueCapacity", queueCapacity);
        ProviderMap setterProviders = setterBuilder.build();
        // settingsHandlers merges the 3-entry settings map with the 11-entry setter map. None of
        // their string keys are shared between the two.
        CombinedFactory settingsHandlers = new CombinedFactory(settingsProviders, setterProviders, 1);
        Provider topics = parent.topicsSource;
        Provider queue = parent.queueSource;
        Merger topicsMerger = new Merger(topics, queue, check, 0);
        // hostProvider is assigned before lifecycleAggregate reads it on the next line. It later
        // also reaches the recursive renderer, the workflow and rootProvider.
        this.hostProvider = Provider.of(new CombinedFactory(host, rendererProvider, 8));
        // lifecycleAggregate is the shared lifecycle node. The assembly provider, the recursive
        // renderer, the first-party defaults, the registry factory and the workflow all receive
        // this same reference.
        Provider lifecycleAggregate = Provider.of(new AggregateFactory(lifecycle, versionInfo, topicsMerger,
                hostProvider, options));
        // cacheClock is scoped with 12 for the context set and is also passed unscoped to
        // cacheAssembly.
        Provider cacheClock = Provider.of(new PairFactory(cache, clock, 11));
        ScopeProvider cacheClockScope = new ScopeProvider(cacheClock, 12);
        Provider storeLinkedTen = Provider.of(new LinkedFactory(storeBinding, 10));
        Provider supplierLinkedSixteen = Provider.of(new LinkedFactory(supplier, 16));
        LinkedFactory batchLinkTwentyThree = new LinkedFactory(batch, 23);
        ContextFactory secondContextFactory = new ContextFactory(context, 2);
        ScopeProvider secondRetryScope = new ScopeProvider(retry, 3);
        Provider renderCookie = Provider.of(new JoinFactory(scheduledRender, cookieProvider, 11));
        Provider consent = parent.consentSource;
        Provider fallback = parent.fallbackSource;
        // From here until handlerBuilder is filled, almost every local becomes one entry of the
        // handler set. The six BindingFactory objects each take a source, that source's store,
        // sharedState and the scheduler, with distinct arguments 0 to 5. The six Merger objects in
        // the constructor also use distinct arguments 0 to 5.
        Bundle consentBundle = new Bundle(consent, holderFactory, cache, fallback);
        CombinedFactory consentScheduled = new CombinedFactory(consentBundle, scheduler, 29);
        ValueFactory cacheValueSix = new ValueFactory(cache, 6);
        // This is the first of fourteen DelegateFactory objects in the handler set that carry an
        // integer. Their arguments run from 0 to 13 with no repeats. All but
        // cacheValueThreeHandler pair their value with the scheduler.
        DelegateFactory cacheValueSixHandler = new DelegateFactory(cacheValueSix, scheduler, 9);
        Provider request = parent.requestSource;
        Provider endpoint = parent.endpointSource;
        Merger requestMerger = new Merger(request, clientInfo, endpoint, 1);
        DelegateFactory requestHandler = new DelegateFactory(requestMerger, scheduler, 0);
        ValueFactory cacheValueTwo = new ValueFactory(cache, 2);
        DelegateFactory cacheValueTwoHandler = new DelegateFactory(cacheValueTwo, scheduler, 4);
        PermissionSource permissions = parent.permissionSource;
        Provider permissionStore = parent.permissionStore;
        Provider sharedState = parent.sharedState;
        Merger permissionMerger = new Merger(permissions, permissionStore, sharedState, 5);
        NotificationSource notifications = parent.notificationSource;
        Provider notificationStore = parent.notificationStore;
        BindingFactory notificationBinding = new BindingFactory(notifications, notificationStore, sharedState,
                scheduler, 2);
        IntentSource intents = parent.intentSource;
        Provider intentStore = parent.intentStore;
        BindingFactory intentBinding = new BindingFactory(intents, intentStore, sharedState, scheduler, 4);
        PairFactory consentPair = new PairFactory(consent, scheduler, 8);
        BadgeSource badges = parent.badgeSource;
        Provider badgeStore = parent.badgeStore;
        BindingFactory badgeBinding = new BindingFactory(badges, badgeStore, sharedState, scheduler, 5);
        Provider progress = parent.progressSource;
        PairFactory progressPair = new PairFactory(progress, scheduler, 7);
        Provider channel = parent.channelSource;
        Merger channelMerger = new Merger(channel, sharedState, scheduler, 4);
        Provider strings = parent.stringSource;
        ValueFactory stringValue = new ValueFactory(strings, 7);
        DelegateFactory stringHandler = new DelegateFactory(stringValue, scheduler, 10);
        PairFactory debugCachePair = new PairFactory(debug, cache, 9);
        DelegateFactory debugHandler = new DelegateFactory(debugCachePair, scheduler, 12);
        ValueFactory schedulerValueOne = new ValueFactory(scheduler, 1);
        ValueFactory browserValue = new ValueFactory(browser, 5);
        DelegateFactory browserHandler = new DelegateFactory(browserValue, scheduler, 8);
        AnnouncementSource announcements = parent.announcementSource;
        Provider announcementStore = parent.announcementStore;
        BindingFactory announcementBinding = new BindingFactory(announcements, announcementStore, sharedState,
                scheduler, 0);
        ValueFactory cacheValueEight = new ValueFactory(cache, 8);
        DelegateFactory cacheValueEightHandler = new DelegateFactory(cacheValueEight, scheduler, 13);
        // crypto is first wrapped as an InstanceProvider and then in an InstanceWrapper with 2.
        // store gets the same two-step treatment further down, with 3.
        InstanceProvider cryptoInstance = InstanceProvider.of(crypto);
        InstanceWrapper cryptoWrapper = new InstanceWrapper(cryptoInstance, 2);
        DelegateFactory cryptoHandler = new DelegateFactory(cryptoWrapper, scheduler, 2);
        Provider proxy = parent.proxySource;
        Wiring proxyWiring = new Wiring(proxy, holderFactory, systemClock, 2);
        DelegateFactory proxyHandler = new DelegateFactory(proxyWiring, scheduler, 3);
        ValueFactory schedulerValueZero = new ValueFactory(scheduler, 0);
        ValueFactory inspectorValue = new ValueFactory(inspector, 4);
        DelegateFactory inspectorHandler = new DelegateFactory(inspectorValue, scheduler, 7);
        ProviderFactory holderProviderFactory = new ProviderFactory(holderFactory, 4);
        DelegateFactory holderHandler = new DelegateFactory(holderProviderFactory, scheduler, 6);
        Provider header = parent.headerSource;
        Sink headerSink = new Sink(holderFactory, header, 1);
        CombinedFactory headerHandler = new CombinedFactory(headerSink, scheduler, 28);
        PolicySource policies = parent.policySource;
        Provider policyStore = parent.policyStore;
        Merger policyMerger = new Merger(policies, policyStore, sharedState, 3);
        Wiring cacheWiring = new Wiring(cache, holderFactory, version, 4);
        DelegateFactory cacheWiringHandler = new DelegateFactory(cacheWiring, scheduler, 11);
        DriverSource drivers = parent.driverSource;
        Provider driverStore = parent.driverStore;
        BindingFactory driverBinding = new BindingFactory(drivers, driverStore, sharedState, scheduler, 1);
        ValueFactory cacheValueThree = new ValueFactory(cache, 3);
        DelegateFactory cacheValueThreeHandler = new DelegateFactory(cacheValueThree, cache, 5);
        GestureSource gestures = parent.gestureSource;
        Provider gestureStore = parent.gestureStore;
        BindingFactory gestureBinding = new BindingFactory(gestures, gestureStore, sharedState, scheduler, 3);
        SourceFactory cacheSourceTwentyNine = new SourceFactory(cache, 29);
        DelegateFactory cacheSourceHandler = new DelegateFactory(cacheSourceTwentyNine, scheduler, 1);
        Provider sync = parent.syncSource;
        Wiring syncWiring = new Wiring(holderFactory, sync, flags);
        ListenerFactory timerListener = new ListenerFactory(1, timer);
        // lazyConfig is assigned before configListener reads it. It is also the last argument of
        // rendererRegistry.
        this.lazyConfig = new LazyConfig(config);
        ListenerFactory configListener = new ListenerFactory(10, lazyConfig);
        // The config set holds one factory (the config listener) and one provider (the system
        // clock). It is stored as a field and used by timerBinder and, through configSource, by
        // the handler set.
        ProviderSetBuilder configBuilder = ProviderSet.builder(1, 1);
        configBuilder.addFactory(configListener);
        configBuilder.add(systemClock);
        this.configSet = configBuilder.build();
        Binder timerBinder = new Binder(timerListener, cookieProvider, configSet, 24);
        // metadataIntent is shared by cacheAssembly and assemblyProvider. Both also receive the
        // raw metadata provider or the ui source alongside it.
        IntentFactory metadataIntent = new IntentFactory(metadata, 13);
        Provider ui = parent.uiSource;
        Provider backend = parent.backendSource;
        Provider connection = parent.connectionSource;
        AssemblyFactory cacheAssembly = new AssemblyFactory(cache, metadataIntent, ui, metadata, cacheClock,
                holderFactory, component, backend, connection);
        Wiring connectionWiring = new Wiring(versionInfo, holderFactory, connection, 1);
        SourceFactory configSource = new SourceFactory(configSet, 28);
        HostSource hostSourceZero = new HostSource(host, 0);
        ListenerFactory hostListener = new ListenerFactory(20, hostSourceZero);
        InstanceWrapper storeWrapper = new InstanceWrapper(storeInstance, 3);
        Sink clockSink = new Sink(holderFactory, clock, 2);
        Provider executorBundle = Provider.of(new Bundle(executor, cache, holderFactory, connection));
        Transform executorTransform = new Transform(executorBundle, (VersionInfoSupplier) scheduler, 12);
        Provider requestFactory = Provider.of(new SourceFactory(request, 26));
        Provider tag = parent.tagSource;
        Provider view = parent.viewSource;
        ComponentFactory requestComponent = new ComponentFactory(scheduler, systemClock, tag, cookieProvider,
                holderFactory, requestFactory, request, view);
        ScopeProvider rendererScope = new ScopeProvider(rendererProvider, 10);
        Merger fallbackMerger = new Merger(cache, fallback, scheduler, 2);
        MultiFactory flagsFactory = new MultiFactory(flags, cache, scheduler, topicsFactory, holderFactory, version);
        // The handler set is sized for 41 add calls and 2 addFactory calls; the factories added
        // are schedulerValueZero and cacheValueThreeHandler. parent.extraHandler is read inline,
        // not through a local.
        ProviderSetBuilder handlerBuilder = ProviderSet.builder(41, 2);
        handlerBuilder.add(consentScheduled);
        handlerBuilder.add(cacheValueSixHandler);
        handlerBuilder.add(requestHandler);
        handlerBuilder.add(cacheValueTwoHandler);
        handlerBuilder.add(permissionMerger);
        handlerBuilder.add(notificationBinding);
        handlerBuilder.add(intentBinding);
        handlerBuilder.add(consentPair);
        handlerBuilder.add(badgeBinding);
        handlerBuilder.add(progressPair);
        handlerBuilder.add(channelMerger);
        handlerBuilder.add(stringHandler);
        handlerBuilder.add(debugHandler);
        handlerBuilder.add(schedulerValueOne);
        handlerBuilder.add(browserHandler);
        handlerBuilder.add(announcementBinding);
        handlerBuilder.add(cacheValueEightHandler);
        handlerBuilder.add(cryptoHandler);
        handlerBuilder.add(proxyHandler);
        handlerBuilder.addFactory(schedulerValueZero);
        handlerBuilder.add(inspectorHandler);
        handlerBuilder.add(holderHandler);
        handlerBuilder.add(headerHandler);
        handlerBuilder.add(policyMerger);
        handlerBuilder.add(cacheWiringHandler);
        handlerBuilder.add(driverBinding);
        handlerBuilder.addFactory(cacheValueThreeHandler);
        handlerBuilder.add(gestureBinding);
        handlerBuilder.add(cacheSourceHandler);
        handlerBuilder.add(syncWiring);
        handlerBuilder.add(timerBinder);
        handlerBuilder.add(cacheAssembly);
        handlerBuilder.add(connectionWiring);
        handlerBuilder.add(configSource);
        handlerBuilder.add(hostListener);
        handlerBuilder.add(storeWrapper);
        handlerBuilder.add(clockSink);
        handlerBuilder.add(executorTransform);
        handlerBuilder.add(parent.extraHandler);
        handlerBuilder.add(requestComponent);
        handlerBuilder.add(rendererScope);
        handlerBuilder.add(fallbackMerger);
        handlerBuilder.add(flagsFactory);
        ProviderSet handlerSet = handlerBuilder.build();
        // handlerCollector joins the whole handler set with cache and deviceInfoProvider. It
        // reaches rootProvider only through contextBundle.
        CollectorFactory handlerCollector = new CollectorFactory(cache, handlerSet, deviceInfoProvider);
        // composite is wrapped with 21 for the one-factory composite set and with 20 for the
        // compositeProvider field.
        Provider composite = Provider.of(new CompositeFactory(versionInfo, backend, holderFactory,
                rendererProvider, 4));
        Provider compositeFactory = Provider.of(new SimpleFactory(composite, 21));
        ProviderSetBuilder compositeBuilder = ProviderSet.builder(0, 1);
        compositeBuilder.addFactory(compositeFactory);
        ProviderSet compositeProviders = compositeBuilder.build();
        Provider compositeSet = Provider.of(new SetBinding(compositeProviders, 16));
        Provider image = parent.imageSource;
        // contextBundle gathers the scheduled renderers, the image source, the cache factory,
        // sync, renderCookie, flags, defaults, the handler collector and the composite set. It is
        // used twice: by bundleAggregate and directly by rootProvider.
        ContextBundle contextBundle = new ContextBundle(scheduledRender, version, image, cacheFactory, sync,
                renderCookie, flags, defaults, handlerCollector, holderFactory, compositeSet);
        AggregateFactory bundleAggregate = new AggregateFactory(cache, contextBundle, defaultFactory, cacheEvents,
                flags);
        Provider flaggedAggregate = Provider.of(new CombinedFactory(bundleAggregate, flags, 25));
        // flaggedAggregate is scoped with 8 for the context set and with 9 for the graphScope
        // field.
        Provider aggregateScope = Provider.of(new ScopeProvider(flaggedAggregate, 8));
        ProviderSetBuilder contextBuilder = ProviderSet.builder(5, 2);
        contextBuilder.add(cacheClockScope);
        contextBuilder.add(storeLinkedTen);
        contextBuilder.add(supplierLinkedSixteen);
        contextBuilder.addFactory(batchLinkTwentyThree);
        contextBuilder.addFactory(secondContextFactory);
        contextBuilder.add(secondRetryScope);
        contextBuilder.add(aggregateScope);
        ProviderSet contextSet = contextBuilder.build();
        // contextProvider must be assigned before the workflow reads it. It combines context with
        // a set of five providers and two factories.
        this.contextProvider = Provider.of(new CombinedFactory(context, contextSet, 10));
        HostSource hostSourceOne = new HostSource(host, 1);
        Provider renderDefaults = Provider.of(DefaultRenderSource.INSTANCE);
        // assemblyProvider is assigned before registryFactory and workflow read it. It is the only
        // consumer of the host source with argument 1.
        this.assemblyProvider = Provider.of(new AssemblyFactory(lifecycleAggregate, version, metadataIntent, ui,
                cache, hostSourceOne, renderDefaults, versionInfo, executor));
        ListenerFactory configTypeListener = new ListenerFactory(9, config);
        HostSource hostSourceTwo = new HostSource(host, 2);
        ContextFactory rendererContextFactory = new ContextFactory(context, 14);
        // hostSourceTwo, rendererContextFactory, configTypeListener and lifecycleAggregate are
        // reused by firstPartyDefaults, but in a different argument order.
        MultiFactory recursiveRenderer = new MultiFactory(contextInstance, configTypeListener, hostSourceTwo,
                rendererContextFactory, lifecycleAggregate, hostProvider, 7);
        ProviderMapBuilder recursiveBuilder = ProviderMap.builder(1);
        recursiveBuilder.putFactory("RecursiveRendererNative", recursiveRenderer);
        ProviderMap recursiveRenderers = recursiveBuilder.build();
        // this is captured before the constructor finishes. rootProvider and every field assigned
        // after it are still null at this point and only hold their values once they are assigned.
        InstanceProvider selfInstance = InstanceProvider.create(this);
        Provider core = parent.coreSource;
        // coreScoped and versionScoped both combine cookieProvider and selfInstance, the first
        // with core (argument 2) and the second with version (argument 3).
        ScopedFactory coreScoped = new ScopedFactory(cookieProvider, selfInstance, core, 2);
        Provider thirdParty = parent.thirdPartySource;
        Provider thirdPartyConfig = parent.thirdPartyConfig;
        CompositeFactory thirdPartyRenderer = new CompositeFactory(scheduledRender, thirdParty, thirdPartyConfig,
                coreScoped, 13);
        Transform requestTransform = new Transform(requestFactory, (VersionInfoSupplier) request, 11);
        ScopedFactory versionScoped = new ScopedFactory(cookieProvider, selfInstance, version, 3);
        // The two third-party renderers share scheduledRender and the thirdParty source. They
        // differ only in their third argument (thirdPartyConfig versus the request transform) and
        // their fourth (the core-scoped versus the version-scoped factory).
        CompositeFactory rtbRenderer = new CompositeFactory(scheduledRender, thirdParty, requestTransform,
                versionScoped, 13);
        ProviderMapBuilder thirdPartyBuilder = ProviderMap.builder(2);
        thirdPartyBuilder.putFactory("ThirdPartyRenderer", thirdPartyRenderer);
        thirdPartyBuilder.putFactory("RtbRendererNative", rtbRenderer);
        ProviderMap thirdPartyRenderers = thirdPartyBuilder.build();
        // The cache source is wrapped once with OnceProvider, then paired with versionInfo and
        // wrapped again. The result is used only by the renderer graph.
        VersionInfoSupplier cacheOnce = OnceProvider.wrap(new SourceFactory(cache, 0));
        VersionInfoSupplier cacheVersionOnce = OnceProvider.wrap(new PairFactory(cacheOnce, versionInfo, 3));
        // supplierProvider is assigned before graphProvider reads it. graphProvider must in turn
        // be assigned before renderGraphSource and the renderer graph read it.
        this.supplierProvider = Provider.of(new SupplierFactory(cache, scheduler, deviceInfoProvider));
        EventHub eventHub = parent.eventHub;
        SourceFactory eventHubSource = new SourceFactory(eventHub, 17);
        RouteSource route = parent.routeSource;
        Provider page = parent.pageSource;
        Provider query = parent.queryStore;
        Provider networkState = parent.networkState;
        this.graphProvider = Provider.of(new GraphFactory(cookieProvider, executor, supplierProvider, version, route,
                aggregate, eventHubSource, page, query, check, networkState));
        Provider baseline = Provider.of(BaselineSource.INSTANCE);
        Provider metrics = parent.metricsSource;
        VersionInfoSupplier resultSupplier = parent.resultSupplier;
        Provider renderGraphSource = Provider.of(new GraphFactory(holderFactory, core, graphProvider, cookieProvider,
                check, options, metrics, baseline, component, strings, resultSupplier));
        // The renderer graph takes nineteen arguments, including both graph providers. It is
        // passed to the Binder twice: directly, and inside rendererGraphFactory.
        RendererGraph rendererGraph = new RendererGraph(cookieProvider, cacheVersionOnce, executor, version, route,
                aggregate, holderFactory, renderGraphSource, graphProvider, scheduler, check, options, metrics,
                baseline, page, query, component, strings, resultSupplier);
        CombinedFactory rendererGraphFactory = new CombinedFactory(rendererGraph, component, 15);
        Binder rendererGraphBinder = new Binder(rendererGraph, rendererGraphFactory, component, 8);
        Provider stats = parent.statsSource;
        // NavigationFactory is reused here with a different argument list from navigation. This
        // one receives selfInstance and the renderer-graph binder, so it depends on everything
        // built above.
        NavigationFactory firstPartyRenderer = new NavigationFactory(selfInstance, rendererGraphBinder, stats,
                baseline, component, version, cookieProvider);
        ProviderMapBuilder firstPartyBuilder = ProviderMap.builder(1);
        firstPartyBuilder.putFactory("FirstPartyRenderer", firstPartyRenderer);
        ProviderMap firstPartyRenderers = firstPartyBuilder.build();
        Provider firstPartyDefaults = Provider.of(new MultiFactory(contextInstance, hostSourceTwo,
                rendererContextFactory, configTypeListener, eventHub, lifecycleAggregate));
        // The registry merges three renderer maps with four distinct keys in total, plus the
        // first-party defaults and lazyConfig. It is read by registryFactory and by the workflow.
        Provider rendererRegistry = Provider.of(new AggregateFactory(recursiveRenderers, thirdPartyRenderers,
                firstPartyRenderers, firstPartyDefaults, lazyConfig, 4));
        // cache and scheduler are cast to VersionInfoSupplier here, and construction fails with a
        // ClassCastException if either object lacks that type.
        MultiFactory registryFactory = new MultiFactory((VersionInfoSupplier) cache, deviceInfoProvider,
                (VersionInfoSupplier) scheduler, rendererRegistry, lifecycleAggregate, assemblyProvider);
        WorkflowFactory workflow = new WorkflowFactory(cache, scheduledRender, lifecycleAggregate, contextProvider,
                assemblyProvider, options, rendererRegistry, scheduler, hostProvider, deviceInfoProvider,
                registryFactory, component);
        SimpleFactory metadataNineteen = new SimpleFactory(metadata, 19);
        Provider storeLinkedTwelve = Provider.of(new LinkedFactory(storeBinding, 12));
        // The metadata set holds two providers and no factories: metadata with 19 and storeBinding
        // linked with 12.
        ProviderSetBuilder metadataBuilder = ProviderSet.builder(2, 0);
        metadataBuilder.add(metadataNineteen);
        metadataBuilder.add(storeLinkedTwelve);
        ProviderSet metadataProviders = metadataBuilder.build();
        Provider metadataSet = Provider.of(new SetBinding(metadataProviders, 15));
        // This provider is built around null and is passed only as the seventh argument of
        // rootProvider.
        InstanceProvider emptyInstance = InstanceProvider.of(null);
        SourceFactory cacheSourceTwentyOne = new SourceFactory(cache, 21);
        NetworkSource network = parent.networkSource;
        SourceFactory networkFactory = new SourceFactory(network, 22);
        NetworkConfig networkConfig = parent.networkConfig;
        Provider address = parent.addressSource;
        Provider window = parent.windowSource;
        // networkSetup is shared by networkCache and cookieNetwork, so both the cache branch and
        // the cookie branch see the same setup object.
        MultiFactory networkSetup = new MultiFactory(cache, networkConfig, networkFactory, address, deviceInfo,
                window);
        CombinedFactory networkCache = new CombinedFactory(cacheSourceTwentyOne, networkSetup, 23);
        ScopeProvider cookieScope = new ScopeProvider(cookieProvider, 7);
        CombinedFactory cookieNetwork = new CombinedFactory(cookieScope, networkSetup, 21);
        MultiFactory networkHandler = new MultiFactory(cache, holderFactory, cookieNetwork, scheduler, defaultFactory,
                deviceInfoProvider);
        // The single "Network" entry becomes a FactoryMap, which is then combined with
        // setupBinding. That is how the setup set reaches rootProvider a second time, besides
        // through the Hub.
        LinkedHashMap networkMap = MapUtil.newLinkedHashMap(1);
        networkMap.put("Network", networkHandler);
        FactoryMap networkFactories = new FactoryMap(networkMap);
        CombinedFactory networkSetupBinding = new CombinedFactory(networkFactories, setupBinding, 22);
        // rootProvider is the widest node. It gathers the Hub, settingsHandlers, workflow,
        // metadataSet, networkCache, contextBundle and networkSetupBinding, and nothing in this
        // constructor reads it afterwards.
        this.rootProvider = Provider.of(new GraphFactory(hub, holderFactory, scheduledRender, settingsHandlers,
                workflow, metadataSet, emptyInstance, networkCache, contextBundle, networkSetupBinding, hostProvider));
        // From here on, only the public outputs are created. Each `new` builds a separate object,
        // so batchResolver (batch linked with 24) is distinct from the link with 26 inside the
        // setup set, even though both wrap batch.
        this.batchResolver = new LinkedFactory(batch, 24);
        // The integer holders use 21, 25, 27, 26 and 23. contextHolder is the only Holder built
        // from context instead of an integer.
        this.primaryHolder = new Holder(21);
        this.metadataReader = new SimpleFactory(metadata, 15);
        this.batchLoader = new LinkedFactory(batch, 22);
        this.contextLoader = new ContextFactory(context, 5);
        this.hostHolder = new HostHolder(host);
        this.contextReader = new ContextFactory(context, 10);
        this.metadataWriter = new SimpleFactory(metadata, 14);
        this.bindingProvider = Provider.of(new LinkedFactory(storeBinding, 9));
        this.batchMonitor = new LinkedFactory(batch, 28);
        this.contextWriter = new ContextFactory(context, 1);
        this.metadataCache = new SimpleFactory(metadata, 16);
        this.bindingObserver = Provider.of(new LinkedFactory(storeBinding, 11));
        this.batchTracker = new LinkedFactory(batch, 29);
        this.contextObserver = new ContextFactory(context, 4);
        this.secondaryHolder = new Holder(25);
        this.tertiaryHolder = new Holder(27);
        this.contextValidator = new ContextFactory(context, 13);
        this.metadataProvider = Provider.of(new SimpleFactory(metadata, 17));
        this.compositeProvider = Provider.of(new SimpleFactory(composite, 20));
        this.bindingTracker = Provider.of(new LinkedFactory(storeBinding, 13));
        this.supplierLink = Provider.of(new LinkedFactory(supplier, 17));
        // This is the only place environment is used. It is joined with the same batch provider
        // behind every batch link.
        this.environmentBatch = new LinkedFactory(environment, batch);
        this.contextResolver = new ContextFactory(context, 6);
        this.contextHolder = new Holder(context);
        this.checkScope = Provider.of(new ScopeProvider(checkProvider, 4));
        this.graphScope = Provider.of(new ScopeProvider(flaggedAggregate, 9));
        LinkedFactory batchLinkTwentySeven = new LinkedFactory(batch, 27);
        ContextFactory contextFactoryTwelve = new ContextFactory(context, 12);
        // The context set holds two factories and no providers: batch linked with 27 and context
        // with 12.
        ProviderSetBuilder contextSetBuilder = ProviderSet.builder(0, 2);
        contextSetBuilder.addFactory(batchLinkTwentySeven);
        contextSetBuilder.addFactory(contextFactoryTwelve);
        ProviderSet contextSetProviders = contextSetBuilder.build();
        this.contextSetProvider = Provider.of(new SetBinding(contextSetProviders, 14));
        this.contextInitializer = new ContextFactory(context, 0);
        this.emptyHolder = new EmptyHolder();
        this.contextCleaner = new ContextFactory(context, 3);
        // groupHolder and contextHolder both take context directly, whereas emptyHolder takes no
        // argument.
        this.groupHolder = new GroupHolder(context);
        this.contextMonitor = new ContextFactory(context, 7);
        this.retryScope = new ScopeProvider(retry, 1);
        this.auxiliaryHolder = new Holder(26);
        ContextFactory contextFactoryEight = new ContextFactory(context, 8);
        // The singleton set holds exactly one factory, the context factory with argument 8, and is
        // bound with 7.
        ProviderSetBuilder singletonBuilder = ProviderSet.builder(0, 1);
        singletonBuilder.addFactory(contextFactoryEight);
        ProviderSet singletonProviders = singletonBuilder.build();
        this.contextSingletonSet = Provider.of(new SetBinding(singletonProviders, 7));
        this.fallbackHolder = new Holder(23);
    }
}
